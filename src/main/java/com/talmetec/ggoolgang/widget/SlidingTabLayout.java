/*
 * Builds a row of equal-width tabs from the ViewPager's adapter and keeps the row and the pager in
 * step both ways: a tab click sets the pager's current item, and the pager's selection callback
 * repaints the icons. setViewPager registers this view as a page listener and then builds the
 * tabs, so the adapter must already be set on the pager. The icon for page i comes from index i of
 * CV's two icon arrays, normal and pressed, so both arrays need at least as many entries as the
 * adapter has pages.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.data.CV;

/**
 * Tab bar for a ViewPager: one tab (icon and page title) per page. The selected page shows the
 * pressed icon. Page callbacks are passed on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Holds one ImageView per page, indexed by page position, and is rebuilt each time the strip
     * is populated.
     */
    private ImageView[] tabIcons;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        populateTabStrip();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void populateTabStrip() {
        // Removes the tabs from any earlier call, so populating again replaces the strip instead
        // of adding to it.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabIcons = new ImageView[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);

            tabIcons[i] = new ImageView(getContext());
            tab.addView(tabIcons[i]);

            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(adapter.getPageTitle(i));
            tvTitle.setGravity(Gravity.CENTER);
            tab.addView(tvTitle);

            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row; with four pages,
            // each tab gets a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page right away, because onPageSelected fires only on later
        // changes.
        updateTabIcons(viewPager.getCurrentItem());
    }

    private void updateTabIcons(int selected) {
        for (int i = 0; i < tabIcons.length; i++) {
            // With selected 2 and four tabs, tab 2 gets the pressed icon and tabs 0, 1 and 3 get
            // the normal one.
            tabIcons[i].setImageResource(i == selected ? CV.SlidingAdapter_TabIamge_pressed[i] : CV.SlidingAdapter_TabIamge[i]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Icons are updated before the outer listener is told, so that listener already sees the
        // new state.
        updateTabIcons(position);
        if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
    }
}
