/*
 * A fragment pager adapter with no pages: the count is zero, getItem gives null, isViewFromObject
 * is false and both tab image lookups return 0 for any position.
 */
package com.talmetec.ggoolgang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

public class CustomSlidingAdapter extends FragmentPagerAdapter {
    public CustomSlidingAdapter(FragmentManager fragmentManager) { super(fragmentManager);}
    @Override
    public int getCount() {
        return 0;
    }
    @Override
    public Fragment getItem(int position) { return null; }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return false;
    }
    public int getTabImageId(int position) {return 0;}
    public int getTabImageId_pressed(int position) {return 0;}

}
