/*
 * Supplies a two-page tab pager: page 0 is the trend list fragment and page 1 the settings screen,
 * each titled from the string resource at the same index in TAB_TITLES.
 */
package com.sy.realtrend.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sy.realtrend.R;
import com.sy.realtrend.ui.main.fragment.search;
import com.sy.realtrend.ui.main.fragment.setting;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        // With this behavior only the page on screen is moved to the resumed state; pages off
        // screen stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return search.newInstance();
            case 1:
                return new setting();
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Must match the length of TAB_TITLES and the cases in getItem, or titles and pages go out
        // of step.
        return 2;
    }
}
