/*
 * Binds a list of text items to rows of a given layout by writing each item's text into the row's
 * textView1. Row clicks are forwarded to a listener as the position stored in the clicked view's
 * tag.
 */
package com.sy.realtrend.ui.main.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.realtrend.R;

import java.util.ArrayList;

public class ListViewBtnAdapter extends ArrayAdapter implements View.OnClickListener {

    private ListBtnClickListener listBtnClickListener ;
    Context ctxt;
    int resourceId;

    ListViewBtnAdapter(Context context, int resource, ArrayList<ListViewBtnItem> object , ListBtnClickListener clickListener) {
        super(context,resource, object);

        this.ctxt = context;
        this.resourceId = resource;
        this.listBtnClickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the constructor's layout only when there is no recycled row to reuse;
            // parent is passed with false so its layout parameters apply while the ListView
            // attaches the row itself.
            convertView = vi.inflate(resourceId, parent, false);
        }

       TextView textView = convertView.findViewById(R.id.textView1) ;

        ListViewBtnItem listviewbtnitem = (ListViewBtnItem) getItem(position);

            textView.setText(listviewbtnitem.getText());

        return convertView;
    }

    //숏토스트
    public void Make_Toast(String message) {
        // Short message shown at the top center of the screen.
        Toast toast = Toast.makeText(ctxt, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        if (this.listBtnClickListener != null) {
            // The tag must hold an Integer position; with no listener set, the click is dropped.
            this.listBtnClickListener.onListBtnClick((Integer)v.getTag()) ;
        }
    }

    public interface ListBtnClickListener {
        void onListBtnClick(int position) ;
    }
}
