/*
 * Shows the settings screen from root_preferences and mirrors the chosen search site into the
 * private store read by the trend list. When the search_site string changes in the default
 * preferences, the listener writes the matching number from 0 to 6 as the int search_option in the
 * Preferece file. Taps on Share, Rate and Email launch a share chooser, the store page or an email
 * draft.
 */
package com.sy.realtrend.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.sy.realtrend.R;

public class setting extends PreferenceFragmentCompat {

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    SharedPreferences prefs_setting;
    ListPreference ListPreference_search_site;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.root_preferences, rootKey);


        // The listener is registered here and removed in onDestroy; it is kept in a field because
        // SharedPreferences holds its listeners only weakly.
        prefs_setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs_setting.registerOnSharedPreferenceChangeListener(prefListener);

        ListPreference_search_site = findPreference("search_site");

    }


        /**
         * Converts the list value string to an int, e.g. "4" becomes search_option 4, which the
         * trend list maps to dialog choice 3. A value outside 0 to 6 writes nothing, but commit
         * still runs.
         */
        SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                if (key.equals("search_site")) {

                    pref = getActivity().getSharedPreferences("Preferece", Activity.MODE_PRIVATE);
                    edit = pref.edit();

                    if (prefs_setting.getString("search_site", "").equals("0"))
                    {
                        edit.putInt("search_option", 0);
                    } else if (prefs_setting.getString("search_site", "").equals("1")) {
                        edit.putInt("search_option", 1);
                    } else if (prefs_setting.getString("search_site", "").equals("2")) {
                        edit.putInt("search_option", 2);
                    } else if (prefs_setting.getString("search_site", "").equals("3")) {
                        edit.putInt("search_option", 3);
                    }else if (prefs_setting.getString("search_site", "").equals("4")) {
                        edit.putInt("search_option", 4);
                    }
                    else if (prefs_setting.getString("search_site", "").equals("5")) {
                        edit.putInt("search_option", 5);
                    }
                    else if (prefs_setting.getString("search_site", "").equals("6")) {
                        edit.putInt("search_option", 6);
                    }
                    // commit writes synchronously on this thread and returns whether it succeeded.
                    edit.commit();
                }
            }
        };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreatePreferences, so the listener stops once the
        // screen is destroyed.
        prefs_setting.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        String key = preference.getKey();


        // Compared with key.equals, so every clicked preference must have a key.
        if (key.equals("Share"))
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "실시간 트렌드");
            intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            startActivity(Intent.createChooser(intent, "\ud835\ude48\ud835\ude56\ud835\ude60\ud835\ude5a \u1d9c\u1d58\u1d57\u1d49 \ud835\ude27\ud835\ude30\ud835\ude2f\ud835\ude35\ud835\ude34"));
            // Only Share returns the default handling's result; the other branches fall through to
            // return false.
            return super.onPreferenceTreeClick(preference);
        }
        else if (key.equals("Rate"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the app's store page through the market scheme; this needs an app that handles
            // it.
            intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
            startActivity(intent);
        }

        //이메일 설정
        else if (key.equals("Email")) {

            Uri uri = Uri.parse("mailto:support@mail.example");

            // ACTION_SENDTO with a mailto URI limits the choice to email apps, with subject and
            // body prefilled.
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);

            it.putExtra(Intent.EXTRA_SUBJECT, "Request: CuteFonts");

            it.putExtra(Intent.EXTRA_TEXT, " ");

            startActivity(it);

        }
        else if (key.equals("search_site"))
        {
        }
        // false tells the framework this method did not consume the click.
        return false;
    }
}
