/*
 * Robolectric tests for the schedule feed in SearchScheduleActivity, opened for subject 101 after
 * a login as 1001 and held until the first page of 20 items arrives. A pull at the bottom of the
 * SwipyRefreshLayout is triggered by calling its refresh listener directly, then waiting for
 * refreshing to stop. The tests check paging, copying a schedule into local storage, opening a
 * schedule's user list, and restarting the feed when the subject filter changes. tearDown puts the
 * User singleton's login type back, because one test switches it.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.adapter.ScheduleFeedAdapter;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFeedTest {
    /**
     * Set in setUp for each test and shared by the helpers below.
     */
    private SearchScheduleActivity feed;
    private RecyclerView rv;

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Before
    public void setUp() throws Exception {
        LoggedInApp.start("1001");
        Intent open = new Intent().putExtra("subjectId", 101);
        feed = Robolectric.buildActivity(SearchScheduleActivity.class, open).setup().get();
        rv = feed.findViewById(R.id.SearchScheduleActivity_rvScheduleList);
        // The first page of 20 must be in place before any test pulls or reads rows.
        TestServer.await(() -> rv.getAdapter().getItemCount() == 20);
    }

    @After
    public void tearDown() {
        // The User singleton outlives the test, so a login type set here would leak into later
        // tests.
        User.getInstance().setLoginType(User.LOGIN_TYPE_WITH_NONE);
    }

    private ScheduleFeedAdapter adapter() {
        return (ScheduleFeedAdapter) rv.getAdapter();
    }

    private void pull() {
        SwipyRefreshLayout srl = feed.findViewById(R.id.SearchScheduleActivity_srlScheduleList);
        assertEquals(SwipyRefreshLayoutDirection.BOTTOM, srl.getDirection()); // pulled at the list's end
        // Refreshing is set first so the wait below has a state to watch go back to false.
        srl.setRefreshing(true);
        // The private field mListener is read by reflection and invoked with BOTTOM, the direction
        // the layout is set to.
        ReflectionHelpers.<SwipyRefreshLayout.OnRefreshListener>getField(srl, "mListener")
                .onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestServer.await(() -> !srl.isRefreshing());
    }

    private ViewGroup row(int position) {
        // Scrolling and idling let the RecyclerView bind the row; an unbound position has no view
        // holder.
        rv.scrollToPosition(position);
        shadowOf(feed.getMainLooper()).idle();
        return (ViewGroup) rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedPagesOnPullCopiesAScheduleAndOpensItsUsers() {
        // getAllScheduleItem looks up by schedule id: 25 is already loaded, 5 is not yet.
        assertNotNull(adapter().getAllScheduleItem(25));
        assertNull(adapter().getAllScheduleItem(5));
        pull();
        // One pull adds five items, 20 to 25, including id 1.
        assertEquals(25, adapter().getItemCount());
        assertNotNull(adapter().getAllScheduleItem(1));

        row(0).findViewById(R.id.LayoutScheduleFeedItem_vCopy).performClick();
        // Copying row 0 only shows info_008 here; the later copy of row 2 is what finishes the
        // feed.
        assertEquals(feed.getString(R.string.info_008), ShadowToast.getTextOfLatestToast());

        // The last child of row 2's user strip opens the user list, but before the login type
        // switch it shows info_001 instead.
        ViewGroup users = (ViewGroup) ((ViewGroup) row(2).findViewById(R.id.LayoutScheduleFeedItem_sul)).getChildAt(0);
        users.getChildAt(users.getChildCount() - 1).performClick();
        assertEquals(feed.getString(R.string.info_001), ShadowToast.getTextOfLatestToast());
        User.getInstance().setLoginType(User.LOGIN_TYPE_WITH_FACEBOOK); // the users list is for Facebook users
        users.getChildAt(users.getChildCount() - 1).performClick();
        Intent mates = shadowOf(feed).getNextStartedActivity();
        assertEquals(ScheduleMateListActivity.class.getName(), mates.getComponent().getClassName());
        // Row 2 holds schedule id 23, which the mate list receives and the later copy stores.
        assertEquals(23, mates.getIntExtra("scheduleId", 0));
        ScheduleMateListActivity list = Robolectric.buildActivity(ScheduleMateListActivity.class, mates).setup().get();
        TestServer.await(() -> "일정친구들 1".equals(String.valueOf(list.getSupportActionBar().getTitle())));

        row(2).findViewById(R.id.LayoutScheduleFeedItem_vCopy).performClick();
        TestServer.await(feed::isFinishing);
        boolean copied = false;
        // The copy is found by scanning subject 101's local schedules for id 23.
        for (ScheduleItem s : DBManager.getMySchedule(feed, 101)) copied |= s.getScheduleId() == 23;
        assertTrue(copied);
    }

    @Test
    public void pullSendsLastCreateDateUntilTheEndAndSubjectChangeStartsOver() {
        pull();
        // A second pull keeps the count at 25 with all ids 1 to 25 present, so the feed is at its
        // end and adds no duplicates.
        pull();
        assertEquals(25, adapter().getItemCount());
        for (int id = 1; id <= 25; id++) assertNotNull(adapter().getAllScheduleItem(id));

        // Choosing another title in the subject filter replaces the feed with that subject's two
        // items, ids 26 and 27.
        feed.findViewById(R.id.SearchScheduleActivity_llSubjectListTitleFrame).performClick();
        ViewGroup subjects = feed.findViewById(R.id.LayoutSubjectFilter_llSubjectTitleList);
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (((TextView) subjects.getChildAt(i)).getText().toString().equals("알고리즘")) subjects.getChildAt(i).performClick();
        }
        TestServer.await(() -> adapter().getItemCount() == 2);
        assertNotNull(adapter().getAllScheduleItem(26));
        assertNotNull(adapter().getAllScheduleItem(27));
        assertFalse(feed.isFinishing());
    }
}
