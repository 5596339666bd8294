/*
 * Robolectric tests for the classmates flow: a mate list opened with a subject id, and a friend
 * detail screen opened with a serialized FriendInfo. Before each test, a per-test server rule runs
 * and setUp logs in as user 1001. Each screen's asynchronous load is waited on through
 * TestServer.await before its views are read. The first test checks the adapter's order and the
 * header, then clicks a row and inspects the started intent. The second checks the shared-subject
 * rows added to a linear layout.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.adapter.MateListAdapter;
import com.talmetec.ggoolgang.vo.FriendInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassmatesTest {

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so both activities find a signed-in user; the same id "1001"
        // appears later at position 6 of the mate list.
        LoggedInApp.start("1001");
    }

    @Test
    public void mateListShowsTheSubjectsUsersAndOpensFriendDetail() {
        Intent open = new Intent().putExtra("subjectId", 101);
        MateListActivity screen = Robolectric.buildActivity(MateListActivity.class, open).setup().get();
        // The title only shows the count 3 once data has arrived, so waiting on it gates the
        // adapter assertions; String.valueOf turns a still-null title into "null" instead of
        // throwing.
        TestServer.await(() -> "수업친구들 3".equals(String.valueOf(screen.getSupportActionBar().getTitle())));
        ListView list = screen.findViewById(R.id.MateListActivity_lvMateList);
        MateListAdapter rows = (MateListAdapter) list.getAdapter();
        assertEquals(9, rows.getCount());
        assertEquals("1002", rows.getItem(0).getFriendId());
        assertEquals("1003", rows.getItem(2).getFriendId());
        // The signed-in user's own id is among the rows, at position 6.
        assertEquals("1001", rows.getItem(6).getFriendId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.MateListActivity_llHeader).getVisibility());

        // Position 2 holds id 1003, and clicking it must start FriendDetailActivity carrying that
        // row's FriendInfo as a serializable extra.
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("박지훈", ((FriendInfo) detail.getSerializableExtra("FriendInfo")).getFriendName());
    }

    @Test
    public void friendDetailListsTheSubjectsWeShare() {
        // The FriendInfo is built locally, so the title comes from this extra while the subject
        // list still comes from the server.
        Intent open = new Intent().putExtra("FriendInfo", new FriendInfo("1002", "이서연", "#3399ff", "2", "false"));
        FriendDetailActivity screen = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
        LinearLayout subjects = screen.findViewById(R.id.FriendDetailActivity_llSubjectList);
        // Subject rows are added as children of the layout, so a child count of 2 signals that
        // loading finished; the order is then checked by index.
        TestServer.await(() -> subjects.getChildCount() == 2);
        assertEquals("자료구조", ((TextView) subjects.getChildAt(0)).getText().toString());
        assertEquals("알고리즘", ((TextView) subjects.getChildAt(1)).getText().toString());
        assertEquals("이서연", screen.getSupportActionBar().getTitle());
    }
}
