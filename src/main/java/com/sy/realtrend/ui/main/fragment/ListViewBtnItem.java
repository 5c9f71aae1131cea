/*
 * Holds the display text of one list row, read back by the row adapter; null until set.
 */
package com.sy.realtrend.ui.main.fragment;

public class ListViewBtnItem {
    private String textStr ;

    public void setText(String text){
        textStr = text ;
    }

    public String getText(){
        return  this.textStr ;
    }
}
