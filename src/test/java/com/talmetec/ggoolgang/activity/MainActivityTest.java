/*
 * Robolectric test of MainActivity's three-page pager and its tab strip. A tab click or a
 * synthesized left swipe changes the current page, and the pressed icon follows the page. Back
 * returns to page 0 first and only then finishes the activity. Helpers read a tab's title and icon
 * by child position and replay a drag as MotionEvents. After each step they drain the main looper
 * so queued page changes land before the assertions.
 */
package com.talmetec.ggoolgang.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.fragment.SchedulesFragment;
import com.talmetec.ggoolgang.fragment.SettingFragment;
import com.talmetec.ggoolgang.fragment.TimetableFragment;
import com.talmetec.ggoolgang.widget.CustomViewPager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Test
    public void tabsAndSwipesChangePagesAndBackReturnsToFirst() {
        MainActivity main = TestServer.launchToMain().get();
        CustomViewPager pager = main.findViewById(R.id.pager);
        ViewGroup tabs = main.findViewById(R.id.sliding_tabs);
        View subjectListTitle = main.findViewById(R.id.MainActivity_llSubjectListTitleFrame);

        assertEquals(3, tabs.getChildCount());
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; for month index 2 and day 7 the title must
        // start with "3.7(".
        assertTrue(title(tabs, 0).startsWith((c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + "("));
        assertEquals("설정", title(tabs, 2));
        assertIcons(tabs, R.drawable.tab_time_pressed, R.drawable.tab_assignm, R.drawable.tab_setting);
        int kinds = 0;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            // Each fragment kind sets its own bit (1, 2, 4), so 7 means all three page fragments
            // are present, in any order.
            kinds |= f instanceof TimetableFragment ? 1 : f instanceof SchedulesFragment ? 2 : f instanceof SettingFragment ? 4 : 0;
        }
        assertEquals(7, kinds);

        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertIcons(tabs, R.drawable.tab_time, R.drawable.tab_assignm_pressed, R.drawable.tab_setting);
        // The subject list title frame is visible on page 1 and gone again on page 0.
        assertEquals(View.VISIBLE, subjectListTitle.getVisibility());
        // Back from page 1 moves to page 0 instead of leaving.
        main.onBackPressed();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, subjectListTitle.getVisibility());

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertIcons(tabs, R.drawable.tab_time, R.drawable.tab_assignm, R.drawable.tab_setting_pressed);
        // Back from page 2 also goes to page 0, not to page 1.
        main.onBackPressed();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        // Only a back press on page 0 finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Within a tab, child 0 is the icon and child 1 the title text.
     */
    private static String title(ViewGroup tabs, int i) {
        return ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    private static void assertIcons(ViewGroup tabs, int... icons) {
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            // getCreatedFromResId tells which drawable resource the icon was loaded from, so a
            // pressed variant can be told apart from the plain one.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Drags from 90% of the width leftward in eight steps of 10% spaced 10 ms apart, then lifts at
     * 10%; the callers expect each call to advance exactly one page.
     */
    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        // near the top edge, clear of the hidden quick view's own pager
        float y = 20, from = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.1f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.8f, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
