/*
 * Hosts the main tabbed screen: a ViewPager driven through a SlidingTabLayout holds the timetable,
 * schedules and settings fragments, surrounded by a banner ad, a preloaded interstitial ad and an
 * optional web notice. onCreate wires the toolbar, messages, pager, tabs and ads in one pass. Page
 * changes come back through onPageSelected, which refreshes the timetable when a shared-preference
 * flag says its base changed and shows the subject list title only on the schedules page. Back
 * presses are routed to the fragment of the current page by scanning the fragment manager's list.
 * The User singleton supplies the semester state used for the message and the first tab's title.
 */
package com.talmetec.ggoolgang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.data.CommonData;
import com.talmetec.ggoolgang.fragment.SchedulesFragment;
import com.talmetec.ggoolgang.fragment.SettingFragment;
import com.talmetec.ggoolgang.fragment.TimetableFragment;
import com.talmetec.ggoolgang.interfaces.TimetableEditor;
import com.talmetec.ggoolgang.util.BackPressCloseHandler;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Notice;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.CustomViewPager;
import com.talmetec.ggoolgang.widget.SlidingTabLayout;
import com.talmetec.ggoolgang.widget.SubjectFilter;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /** fragments */
    private CustomViewPager mViewPager;
    /**
     * Loaded once in onCreate and displayed only through showAd.
     */
    private InterstitialAd mInterstitialAd;
    private SlidingTabLayout mSlidingTabLayout;
    BackPressCloseHandler bpch;

    private View llSubjectListTitleFrame;
    private SubjectFilter subjectFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Banner Ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        Toolbar t = (Toolbar)findViewById(R.id.MainActivity_toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_logo);
        if(!CV.IsReal()) {
            MyMessage.printMessage(this, "테스트 서버입니다!!" +
                    "테스트 서버입니다!!" +
                    "테스트 서버입니다!!" +
                    "테스트 서버입니다!!" +
                    "테스트 서버입니다!!");
        }
        // An inactive semester also makes the first tab show the semester name instead of today's
        // date; see getPageTitle.
        if(!User.getInstance().isMySemesterActive()) {
            MyMessage.printMessageLong(this, R.string.info_002);
        }

        t.setTitleTextColor(getResources().getColor(android.R.color.white));

        llSubjectListTitleFrame = findViewById(R.id.MainActivity_llSubjectListTitleFrame);
        subjectFilter = (SubjectFilter)findViewById(R.id.MainActivity_subjectFilter);
        bpch = new BackPressCloseHandler(this);
        /** fragments */
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps pages up to two positions away from the current one alive instead of destroying
        // them when they leave the screen.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setFragmentManager(getSupportFragmentManager());

        // Page changes reach onPageSelected through the tab layout, which is given this activity
        // as listener instead of the pager.
        mSlidingTabLayout.setOnPageChangeListener(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);
        initNotice();
    }

    public void showAd(){
        // When the interstitial has not finished loading, this call does nothing and the user sees
        // no ad.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    /**
     * Shows the notice frame only when CommonData's notice is active. The close button hides it
     * only for this activity instance, since nothing is stored.
     */
    private void initNotice(){
        final View llNoticeFrame = findViewById(R.id.llNoticeFrame);
        WebView wvNotice = (WebView) findViewById(R.id.wvNotice);
        Button btnNoticeBtn0 = (Button) findViewById(R.id.btnNoticeBtn0);
        Notice notice = CommonData.getInstance().getNotice();
        if(notice.isActiveNotice()){
            wvNotice.getSettings().setJavaScriptEnabled(true);
            wvNotice.loadUrl(notice.getNoticeUrl());
            // Setting a WebViewClient makes links in the notice load inside this WebView instead
            // of being handed to another app.
            wvNotice.setWebViewClient(new WebViewClient());
            llNoticeFrame.setVisibility(View.VISIBLE);
            btnNoticeBtn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llNoticeFrame.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Back on page 0 first hides an open quick view, storing its memo; with none open it runs the
     * default back. On page 1 it first closes a visible subject filter, else goes to page 0. On
     * page 2 it goes to page 0.
     */
    @Override
    public void onBackPressed() {
        if(mViewPager.getCurrentItem() == CV.FRAGMENT_TIMETABLE){
            // Scans attached fragments for the first TimetableFragment. onBackPress returning
            // false means it had nothing to close, so the activity's default back behaviour runs.
            for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                if(fragment instanceof TimetableFragment) {
                    if(!((TimetableFragment) fragment).onBackPress())
                        super.onBackPressed();
                    break;
                }
            }
        }else if(mViewPager.getCurrentItem() == CV.FRAGMENT_SCHEDULE){
            for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                if(fragment instanceof SchedulesFragment) {
                    SchedulesFragment sf = (SchedulesFragment) fragment;
                    if(sf != null)
                        if(sf.getSubjectFilter().getVisibility() == View.VISIBLE)
                            sf.getSubjectFilter().toggleVisible();
                        else
                            mViewPager.setCurrentItem(CV.FRAGMENT_TIMETABLE, true);
                    break;
                }
            }
        }else {
            mViewPager.setCurrentItem(CV.FRAGMENT_TIMETABLE, true);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The flag is cleared before updateTimetable runs, so one change causes one refresh even
        // if the page is selected again later.
        if (position == CV.FRAGMENT_TIMETABLE) {
            for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TimetableFragment) {
                    if (MySharedPreferences.GetModifyTimeTableBase(MainActivity.this)) {
                        MySharedPreferences.SetCompleteModifyTimeTableBase(MainActivity.this);
                        ((TimetableFragment) fragment).updateTimetable();
                    }
                    break;
                }
            }
        }
        // The activity's own subject filter is hidden on every page change, and the subject list
        // title shows only on the schedules page.
        subjectFilter.setVisibility(View.GONE);
        setVisibleSubjectList(position == CV.FRAGMENT_SCHEDULE);
    }
    public void setVisibleSubjectList(boolean visible){
        if(visible)
            llSubjectListTitleFrame.setVisibility(View.VISIBLE);
        else
            llSubjectListTitleFrame.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }



    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each
     * fragment is created here once and then reused by the manager.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        MyFragmentPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return CV.TAB_CNT;
        }

        /**
         * Holds only the fragment most recently created by getItem.
         */
        android.support.v4.app.Fragment fragment;
        // Returns the fragment to display for that page
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            switch (position) {
                case CV.FRAGMENT_TIMETABLE:
                    fragment = TimetableFragment.newInstance();
                    ((TimetableEditor)fragment).setCustomViewPager(mViewPager);
                    return fragment;
                case CV.FRAGMENT_SCHEDULE:
                    fragment = SchedulesFragment.newInstance();
                    return fragment;
                case CV.FRAGMENT_SETTING:
                    fragment = SettingFragment.newInstance();
                    return fragment;
                default:
                    // Positions outside the three cases give null, so every position below
                    // CV.TAB_CNT must match one of the cases above.
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // Example: on Wednesday the 5th of March, MONTH is 2 and prints as 3, DAY_OF_WEEK is 4
            // so CV.WEEK_DAY[3] is used, and the result is "3.5(" plus that entry plus ")". Other
            // tabs take the fixed title at their index in CV.MainActivity_ActionTitle.
            if(position == CV.FRAGMENT_TIMETABLE){
                if(User.getInstance().isMySemesterActive()){
                    Calendar c = Calendar.getInstance();
                        title = String.format("%d.%d(%s)", (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH), CV.WEEK_DAY[c.get(Calendar.DAY_OF_WEEK) -1]);

                }else{
                    title = User.getInstance().getMySemesterName();
                }
            }else{
                title = CV.MainActivity_ActionTitle[position];
            }
            return title;
        }

    }

}
