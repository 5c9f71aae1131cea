/*
 * Robolectric tests that start MainActivity while SiteServer serves HTTPS pages from a folder,
 * wait for the keyword list to fill, and then check its rows, what a tap or long press on a row
 * starts or shows, the banner and the toasts. Values written to the "Preferece" preferences before
 * a launch or a click choose the search site, the update prompt and whether the banner loads. The
 * tests share the activity and server fields, and stopSites shuts the server down after each test.
 */
package com.sy.realtrend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpsServer;
import com.sy.realtrend.ui.main.fragment.ListViewBtnAdapter;
import com.sy.realtrend.ui.main.fragment.search;
import com.sy.realtrend.ui.main.fragment.setting;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives skipsASourceThatFails a fresh, empty root that it fills with only some of the pages;
     * JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by loadKeywords, so it stays null in tests that serve no pages, which is why
     * stopSites checks it.
     */
    private HttpsServer sites;
    private MainActivity activity;

    @After
    public void stopSites() {
        // stop(0) closes at once without waiting for open exchanges; without it, the next test's
        // server would find port 443 still bound.
        if (sites != null) sites.stop(0);
    }

    /**
     * Same file name and mode that SettingTest reads search_option from; values written here
     * before a launch or a click change what the app does.
     */
    private SharedPreferences preferece() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferece", Context.MODE_PRIVATE);
    }

    /** Serves root's pages, opens the app and waits for the crawl thread to fill the list. */
    private ListView loadKeywords(File root) throws Exception {
        // The server is started before the activity so the crawl's first requests already find it.
        sites = SiteServer.start(root);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.search_list);
        // Polls at most 100 times at 100 ms, about ten seconds; idling the main looper each time
        // runs what the crawl thread posted back, which is when the adapter gets set. If it never
        // comes, the list is returned without an adapter and rows() would throw.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return list;
    }

    /**
     * Builds each row through getView with no recycled view, so every position is read even if it
     * is not laid out; each row is cast to TextView.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /**
     * getNextStartedActivity takes the oldest intent not yet read, so successive calls check
     * starts in order; with nothing started it returns null and getDataString throws.
     */
    private String nextStartedUrl() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void opensBothPages() throws Exception {
        loadKeywords(new File("stubs/sites"));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager's first child is read as the tab strip, whose children 1 and 2 hold the two
        // tab titles.
        ViewGroup strip = (ViewGroup) pager.getChildAt(0);
        assertEquals(activity.getString(R.string.tab_text_1), ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.tab_text_2), ((TextView) strip.getChildAt(2)).getText().toString());
        // Fragment order is relied on: index 0 is the search page and index 1 the settings page,
        // as in SettingTest.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof search);
        setting settings = (setting) pages.get(1);
        for (String key : new String[]{"search_site", "Share", "Rate", "Email"}) {
            // The key doubles as the failure message, so a missing preference is named.
            assertTrue(key, settings.findPreference(key) != null);
        }
    }

    @Test
    public void loadsTheKeywords() throws Exception {
        ListView list = loadKeywords(new File("stubs/sites"));
        // Each row is a two-digit index, five spaces and a keyword; row 00 comes from the notice
        // host and the rest from the full stubs/sites tree in the order the app merges them.
        assertEquals(Arrays.asList("00     새 버전 안내", "01     날씨", "02     환율", "03     축구", "04     주가", "05     여행"), rows(list));
        assertFalse(((TextView) activity.findViewById(R.id.search_date)).getText().toString().isEmpty());
        // The last dialog shown must have been closed by the time the list is filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipsASourceThatFails() throws Exception {
        File root = folder.newFolder();
        // Only the notice file and the issue.zum.com page are copied, so requests to the other
        // host get 404 from SiteServer; the list still fills, with the remaining keywords
        // renumbered from 01.
        for (String page : new String[]{"notice-host.example/notice/notice_realtrend.txt", "issue.zum.com/index.html"}) {
            File copy = new File(root, page);
            copy.getParentFile().mkdirs();
            Files.copy(new File("stubs/sites", page).toPath(), copy.toPath());
        }
        ListView list = loadKeywords(root);
        assertEquals(Arrays.asList("00     새 버전 안내", "01     주가", "02     환율", "03     여행"), rows(list));
    }

    @Test
    public void noticeRowOpensItsLink() throws Exception {
        ListView list = loadKeywords(new File("stubs/sites"));
        // Position 0 is the notice row: both a tap and a long press open its link rather than a
        // search.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("https://notice-host.example/notice/new.html", nextStartedUrl());
        list.getChildAt(0).performLongClick();
        assertEquals("https://notice-host.example/notice/new.html", nextStartedUrl());
    }

    @Test
    public void tapSearchesTheChosenSite() throws Exception {
        ListView list = loadKeywords(new File("stubs/sites"));
        // With search_option 3 a tap on row 01 opens the search at once, with the keyword after
        // the index as the query; with 0 the same tap shows a dialog titled with the keyword
        // instead.
        preferece().edit().putInt("search_option", 3).commit();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("https://www.google.co.kr/search?q=날씨", nextStartedUrl());

        preferece().edit().putInt("search_option", 0).commit();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("검색 : 날씨", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void longPressOpensTheChooser() throws Exception {
        ListView list = loadKeywords(new File("stubs/sites"));
        // A long press on row 02 shows the chooser whatever search_option holds; its items are
        // R.array.search_site in order, and item 5 leads to the search URL checked below.
        list.getChildAt(2).performLongClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("검색 : 환율", shadowOf(chooser).getTitle().toString());
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.search_site)),
                Arrays.asList(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(5);
        assertEquals("https://search.daum.net/search?q=환율", nextStartedUrl());
    }

    @Test
    public void oldVersionAsksForTheUpdate() throws Exception {
        // Written before launch so that is_updated is 0 when the app starts; taps then show a
        // dialog whose positive button opens the store page.
        preferece().edit().putInt("is_updated", 0).commit();
        ListView list = loadKeywords(new File("stubs/sites"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog onTap = ShadowAlertDialog.getLatestAlertDialog();
        onTap.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work it posted, which starts the store intent.
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.sy.realtrend", nextStartedUrl());

        list.getChildAt(1).performLongClick();
        // The long press must build a new dialog rather than reuse the one from the tap.
        assertNotSame(onTap, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.sy.realtrend", nextStartedUrl());
    }

    @Test
    public void bannerLoadsPastTheUseCount() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A colour background counts as loadAd having run on this first launch.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);

        // With use_count 3 against use_count_max 5, the next launch must leave the banner's
        // background null.
        preferece().edit().putInt("use_count", 3).putInt("use_count_max", 5).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void makeToastShowsAtTheTop() throws Exception {
        // Loading the list is needed so that its adapter is a ListViewBtnAdapter whose Make_Toast
        // can be called.
        ListView list = loadKeywords(new File("stubs/sites"));
        ((search) activity.getSupportFragmentManager().getFragments().get(0)).Make_Toast("검색 완료");
        assertEquals("검색 완료", ShadowToast.getTextOfLatestToast());
        // Both Make_Toast methods must place the toast at the top, centred horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        ((ListViewBtnAdapter) list.getAdapter()).Make_Toast("목록 완료");
        assertEquals("목록 완료", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
    }
}
