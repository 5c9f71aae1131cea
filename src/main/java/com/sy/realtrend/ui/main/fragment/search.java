/*
 * Builds the trend list: a background thread reads a notice file and scrapes keyword lists from
 * two web pages into items, then messages the handler, which on the UI thread shows the fetch
 * time, binds the adapter and wires tap and long-press actions. Each row's text starts with a
 * two-character number and five spaces; number 00 marks the notice, which opens site_link, while
 * other rows pass the word after that prefix to a search dialog or straight to a search page
 * chosen by the stored search_option. onCreateView starts the fetch and may load a banner ad.
 */
package com.sy.realtrend.ui.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sy.realtrend.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class search extends Fragment implements ListViewBtnAdapter.ListBtnClickListener {

    private Context context;

    /**
     * Default target for the notice row; crawling replaces it with the third field of the notice
     * line it accepts.
     */
    String site_link = "https://www.google.com" ;
    /**
     * Filled by crawling on the worker thread and read by the click listeners; list positions
     * equal indexes in items, so a clicked position indexes straight into it.
     */
    ArrayList<ListViewBtnItem> items = new ArrayList<ListViewBtnItem>() ;
    String[] search_site;
    AlertDialog.Builder builder;
    ListViewBtnAdapter adapter;
    ListView listview ;
    TextView textview;
    SharedPreferences pref;
    View view;
    /**
     * Shown by onCreateView and dismissed when the handler gets message 0.
     */
    ProgressDialog progressDialog;

    public static search newInstance() {
        return new search();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Created when the fragment is constructed, so it runs messages on that thread's looper;
     * message 0 arrives once crawling has filled items and built adapter.
     */
    Handler handler = new Handler() {
       public void handleMessage(Message msg) {
           if (msg.what == 0)
           {
               // Closes the loading dialog opened in onCreateView before the results are shown.
               progressDialog.dismiss();
               //검색 시간
               long now = System.currentTimeMillis();
               Date date = new Date(now);
               // Formats the fetch time as year, month, day, AM/PM marker and 12-hour clock time
               // in the default locale.
               SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy년 MM월 dd일 a hh:mm:ss");
               String strNow = simpleDate.format(date);
               // view is the layout inflated in onCreateView; the handler looks up its widgets
               // there.
               textview = view.findViewById(R.id.search_date);
               textview.setText(strNow);

               //리스트 뷰
               listview = view.findViewById(R.id.search_list);
               // Binding here, on the UI thread, is what makes the fetched rows appear.
               listview.setAdapter(adapter);
               pref = getActivity().getSharedPreferences("Preferece", Activity.MODE_PRIVATE);
               // Read once per message and captured by both listeners; 0 replaces every tap and
               // long press with the store update prompt, and any other value, 1 when unset, lets
               // clicks through.
               int is_updated = pref.getInt("is_updated", 1);
               listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                   @Override
                   public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

                       if(is_updated==0)
                       {
                           // Only a positive button is set, so the prompt offers the store page or
                           // dismissal.
                           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                           builder.setMessage("\nUpdate 버튼을 눌러\n\nGoogle Play에서 업데이트를 하세요\n")
                                   .setPositiveButton("Update",
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int id) {
                                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                                   intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                                   startActivity(intent);
                                               }
                                           }).show();
                       }
                       else {
                           // Rows prefixed 00 are the notice; for others substring(7) drops the
                           // number and five spaces, e.g. "03     rain" gives "rain". A long press
                           // always goes through the dialog, whatever search_option holds.
                           if (items.get(position).getText().substring(0, 2).equals("00")) {
                               go_site(site_link);
                           } else {
                               showDialog(items.get(position).getText().substring(7));
                           }
                       }
                       // Returning true consumes the long press so no ordinary click follows it.
                       return true;
                   }
               });
               listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView parent, View view, int position, long id) {

                       if(is_updated==0)
                       {
                           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                           builder.setMessage("\nUpdate 버튼을 눌러\n\nGoogle Play에서 업데이트를 하세요\n")
                                   .setPositiveButton("Update",
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int id) {
                                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                                   intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                                                   startActivity(intent);
                                               }
                                           }).show();
                       }
                       else {

                           if (items.get(position).getText().substring(0, 2).equals("00")) {
                               go_site(site_link);
                           } else {
                               // Values 1 to 6 open the same pages as dialog choices 0 to 5; 0
                               // shows the dialog, and any other value does nothing.
                               int search_option = pref.getInt("search_option", 0);

                               String search_word = items.get(position).getText().substring(7);

                               if (search_option == 0) {
                                   showDialog(search_word);
                               } else if (search_option == 1) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse("https://search.naver.com/search.naver?query=" + search_word));
                                   startActivity(intent);
                               } else if (search_option == 2) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse("https://search.naver.com/search.naver?nso=p%3A1h&nso_open=1&query=" + search_word));
                                   startActivity(intent);
                               } else if (search_option == 3) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse("https://www.google.co.kr/search?q=" + search_word));
                                   startActivity(intent);
                               } else if (search_option == 4) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse("https://www.google.co.kr/search?tbs=qdr:h&q=" + search_word));
                                   startActivity(intent);
                               } else if (search_option == 5) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse("https://twitter.com/search?f=live&q=" + search_word));
                                   startActivity(intent);
                               } else if (search_option == 6) {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse("https://search.daum.net/search?q=" + search_word));
                                   startActivity(intent);
                               }
                           }
                       }
                   }
               });
           }
        }
    };

    //검색어 추출
    void crawling() {
        //공지
        try {
            // Notice lines are comma-separated as a numeric flag, the row text and a link; lines
            // under three characters or starting with // are skipped, and the first line flagged 1
            // becomes row 00 and ends reading. Any failure here, including a non-numeric flag or a
            // missing field, ends only this section, since each source has its own try.
            URL wanted_url = new URL("https://notice-host.example/notice/"+"notice_realtrend.txt");
            HttpURLConnection urlConnection = (HttpURLConnection) wanted_url.openConnection();
            if (urlConnection != null) {
                // Only the connect wait is capped, at one second; a reply other than 200 skips the
                // body and leaves the notice out.
                urlConnection.setConnectTimeout(1000);
                urlConnection.setUseCaches(false);
                if (urlConnection.getResponseCode() == 200)
                {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream(),"EUC-KR"));

                    while (true)
                    {
                        String line = bufferedReader.readLine();

                        if (line == null) break;

                        //노티 예외처리
                        if (line.length()<3 || line.substring(0,2).equals("//")) continue;

                        String str_wanted[]= line.split(",");

                        if (Integer.parseInt(str_wanted[0]) == 1)
                        {
                            ListViewBtnItem listviewbtnitem = new ListViewBtnItem();
                            listviewbtnitem.setText("00"+"     "+str_wanted[1]) ;
                            items.add(listviewbtnitem) ;
                            // The notice's link replaces the default, so row 00 opens that link.
                            site_link = str_wanted[2];
                            break;
                        }

                    }
                    bufferedReader.close();
                }
                urlConnection.disconnect();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //네이트
        int count = 1;
        // count numbers the trend rows from 01 and is shared with the second page below, so its
        // rows continue the sequence; "%02d" keeps the prefix two digits from 1 to 99.
        try {
            URL url = new URL("https://news.nate.com/search/");
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            if (urlConnection != null) {
                urlConnection.setConnectTimeout(1000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream(),"EUC-KR"));

                    // Scanning is on from a line containing kwd-list until one containing
                    // search-sort-area; the off check runs second, so a line holding both markers
                    // is not scanned.
                    Pattern pattern1 = Pattern.compile("kwd-list");
                    // Greedy groups put group 3 between a > and a following <, so <a
                    // class="ndrclick">rain</a> yields rain.
                    Pattern pattern2 = Pattern.compile("(.*)ndrclick(.*)>(.*)<");
                    Pattern pattern3 = Pattern.compile("search-sort-area");

                    String line;
                    boolean list = false;

                    while ((line = reader.readLine()) != null) {
                        if (pattern1.matcher(line).find()) {
                            list = true;
                        }
                        if (pattern3.matcher(line).find()) {
                            list = false;
                        }
                        if (list == true) {
                            Matcher matcher = pattern2.matcher(line);
                            if (matcher.find()) {
                                ListViewBtnItem listviewbtnitem = new ListViewBtnItem();
                                listviewbtnitem.setText(String.format("%02d", count)+"     "+matcher.group(3)) ;
                                items.add(listviewbtnitem) ;
                                count++;
                            }
                        }
                    }
                    reader.close();
                }
                urlConnection.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //줌
        try {
            URL url = new URL("https://issue.zum.com/");
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            if (urlConnection != null) {
                urlConnection.setConnectTimeout(1000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                if (urlConnection.getResponseCode() == 200) {
                    // This page is decoded as UTF-8, unlike the notice and the first page, which
                    // are read as EUC-KR.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream(),"UTF-8"));

                    // Same on/off scan as above, running from issueKeywordList to
                    // issueKeywordOpenList.
                    Pattern pattern1 = Pattern.compile("issueKeywordList");
                    Pattern pattern2 = Pattern.compile("(.*)word(.*)>(.*)<");
                    Pattern pattern3 = Pattern.compile("issueKeywordOpenList");

                    String line;
                    boolean list = false;

                    while ((line = reader.readLine()) != null) {
                        if (pattern1.matcher(line).find()) {
                            list = true;
                        }
                        if (pattern3.matcher(line).find()) {
                            list = false;
                        }
                        if (list == true) {
                            Matcher matcher = pattern2.matcher(line);
                            if (matcher.find()) {

                                boolean end = true;
                                //중복어 처리
                                for(int i = 0 ; i<=9 && i < items.size() ;i++){
                                    if (items.get(i).getText().contains(matcher.group(3))){
                                        end = false;
                                        break;
                                    }

                                }

                                if (end == true) {
                                    ListViewBtnItem listviewbtnitem = new ListViewBtnItem();
                                    listviewbtnitem.setText(String.format("%02d", count)+"     "+matcher.group(3)) ;
                                    items.add(listviewbtnitem) ;
                                    count++;
                                }
                            }
                        }
                    }
                    reader.close();
                }
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built here, on the worker thread, over the same items list; the handler attaches it once
        // message 0 arrives.
        adapter = new ListViewBtnAdapter(getContext(), R.layout.listview_btn_item, items,this) ;
    }

    /**
     * Required by the adapter's listener interface; row taps are handled by the ListView listeners
     * set in the handler.
     */
    @Override
    public void onListBtnClick(int position) {
    }

    /**
     * Opens the given URI, such as site_link, with an ACTION_VIEW intent; startActivity throws if
     * no app can handle it.
     */
    void go_site(String site_name){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(site_name));
        startActivity(intent);
    }

    //광고 표시 함수
    public void show_ad(View v){

        // Loads one banner into the adView found in v, so v must be the inflated fragment layout.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdView mAdView = v.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 로딩창
         progressDialog = ProgressDialog.show(getActivity(), "실시간 이슈 추출", "Loading...");

        // The loading dialog is up before the worker starts, and the handler closes it; crawling
        // does network I/O, which must stay off the UI thread.
        new Thread() {
            public void run() {
                //쓰레드에서 실행시킬 작업
                crawling();
                // Sent only after crawling returns, so the handler sees the finished items and
                // adapter.
                handler.sendEmptyMessage(0);

            }
        }.start();

        view = inflater.inflate(R.layout.fragment_search, container, false);

        //광고 표시
        pref = getActivity().getSharedPreferences("Preferece", Activity.MODE_PRIVATE);
        // Ads load when use_count exceeds use_count_max; with neither stored, 11 > 0, so ads show.
        int use_count = pref.getInt("use_count", 11 );
        int use_count_max = pref.getInt("use_count_max", 0 );
        if (use_count>use_count_max)
        {
            // The completion callback does nothing; the ad request below is made without waiting
            // for it.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            show_ad(view);
        }

        return view;
    }

    public void showDialog(String word){

        // The labels come from R.array.search_site and must list the six targets in the order of
        // the cases below.
        search_site = getResources().getStringArray(R.array.search_site);

        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("검색 : " + word) ;
        // word is captured by the click handler; which is the tapped label's index, and an index
        // above 5 opens nothing.
        builder.setItems(search_site, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                switch(which){
                    case 0:
                        intent.setData(Uri.parse("https://search.naver.com/search.naver?query="+word));
                        startActivity(intent);
                        break;

                    case 1:
                        intent.setData(Uri.parse("https://search.naver.com/search.naver?nso=p%3A1h&nso_open=1&query="+word));
                        startActivity(intent);
                        break;

                    case 2:
                        intent.setData(Uri.parse("https://www.google.co.kr/search?q="+word));
                        startActivity(intent);
                        break;

                    case 3:
                        intent.setData(Uri.parse("https://www.google.co.kr/search?tbs=qdr:h&q=" +word));
                        startActivity(intent);
                        break;

                    case 4:
                        intent.setData(Uri.parse("https://twitter.com/search?f=live&q=" +word));
                        startActivity(intent);
                        break;

                    case 5:
                        intent.setData(Uri.parse("https://search.daum.net/search?q=" +word));
                        startActivity(intent);
                        break;

                }

            }
        }) ;
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    //숏토스트
    public void Make_Toast(String message) {
        // Short toast at the top center, using the fragment's context.
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

}
