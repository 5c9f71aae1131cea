/*
 * Robolectric tests of the settings page, the second fragment in MainActivity. They click
 * preferences by key, idle the main looper so posted work runs, and then check the intent started
 * or the search_option stored. The controller is kept so that a test can recreate the activity and
 * find the new page again through findSettings.
 */
package com.sy.realtrend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sy.realtrend.ui.main.fragment.setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Outlives recreate(); activity and settings must be read again through findSettings after it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private setting settings;

    @Before
    public void openSettings() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        findSettings();
    }

    private void findSettings() {
        activity = controller.get();
        // Index 1 is the settings page, the same order MainActivityTest checks.
        settings = (setting) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private Intent click(String key) {
        settings.findPreference(key).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private int chooseSearchSite(int index) {
        click("search_site");
        // Finds the list dialog by the tag that androidx preference pages give their dialogs; a
        // click at index picks that entry even without a row view.
        DialogFragment dialog = (DialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, index, index);
        shadowOf(getMainLooper()).idle();
        // Returns -1 when search_option was never written, so choosing 3 must read back 3.
        return activity.getSharedPreferences("Preferece", Context.MODE_PRIVATE).getInt("search_option", -1);
    }

    @Test
    public void searchSiteSetsTheSearchOption() {
        // Choosing 3 and then 0 shows that each choice overwrites the last.
        assertEquals(3, chooseSearchSite(3));
        assertEquals(0, chooseSearchSite(0));
        // After the activity is recreated, the old settings page must no longer answer.
        controller.recreate();
        findSettings();
        assertEquals(5, chooseSearchSite(5));
    }

    @Test
    public void shareSendsTheStoreLink() {
        // Share wraps an ACTION_SEND intent in a chooser, so the text is read from the inner
        // intent in EXTRA_INTENT.
        Intent chooser = click("Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.sy.realtrend", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarket() {
        assertEquals("market://details?id=com.sy.realtrend", click("Rate").getDataString());
    }

    @Test
    public void emailWritesToSupport() {
        Intent email = click("Email");
        // An ACTION_SENDTO intent whose data is the mailto address below, with the subject set as
        // an extra.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@mail.example", email.getDataString());
        assertEquals("Request: CuteFonts", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
