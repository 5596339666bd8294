/*
 * Robolectric tests of the schedule add and edit screen, run against the in-process test server.
 * Each test starts MainActivity as saved user 1001, whose subjects and schedules LoggedInApp has
 * already stored. It then reaches AddScheduleActivity the way a user would and checks the local
 * database through DBManager rather than the screen. The two static helpers are package-visible,
 * so other tests in the package can use them.
 */
package com.talmetec.ggoolgang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.ScheduleItem;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddScheduleTest {

    /**
     * A fresh server for each test keeps data changes made by one test out of the next.
     */
    @Rule
    public final ExternalResource server = TestServer.perTest();

    /**
     * Clicks every direct child TextView whose text equals the given text. Nested views are not
     * searched, and if nothing matches, nothing is clicked.
     */
    static void tapText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView
                    && ((TextView) group.getChildAt(i)).getText().toString().equals(text)) group.getChildAt(i).performClick();
        }
    }

    static ScheduleItem stored(AddScheduleActivity screen, int subjectId, String contents) {
        // Returns the first stored schedule of that subject whose contents match, or null if none
        // does.
        for (ScheduleItem s : DBManager.getMySchedule(screen, subjectId)) if (s.getContents().equals(contents)) return s;
        return null;
    }

    @Test
    public void menuItemAddsScheduleWithSubjectDueDateTypeAndText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedInApp.start("1001")).setup().get();
        LoggedInApp.schedulesPage(main);
        // On the schedules page, the action_search item is the one that starts the add screen, and
        // the test takes the intent it starts.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent add = shadowOf(main).getNextStartedActivity();
        AddScheduleActivity screen = Robolectric.buildActivity(AddScheduleActivity.class, add).setup().get();

        // Saving with nothing chosen must warn with error_014 first. Once a subject is picked, the
        // warning becomes error_012, and the screen stays open.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(screen.getString(R.string.error_014), ShadowToast.getTextOfLatestToast());
        tapText(screen.findViewById(R.id.SubjectSelector_llLeftSubjects), "알고리즘");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(screen.getString(R.string.error_012), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        tapText(screen.findViewById(R.id.AddScheduleActivity_typeSelector), "시험");
        // Opens the due date section before the picker is set. DatePicker months count from 0, so
        // updateDate(2022, 5, 20) means 20 June and is stored as 2022.06.20.
        screen.findViewById(R.id.DueDateSelector_llDueDate).performClick();
        ((DatePicker) screen.findViewById(R.id.DueDateSelector_dpDueDate)).updateDate(2022, 5, 20);
        ((EditText) screen.findViewById(R.id.AddScheduleActivity_etContents)).setText("기말 보고서");
        shadowOf(screen).clickMenuItem(R.id.action_save);

        assertTrue(screen.isFinishing());
        // 102 is the id the test expects the tapped subject to have in the server data.
        ScheduleItem s = stored(screen, 102, "기말 보고서");
        assertEquals(ScheduleItem.SCHEDULE_TYPE_EXAM, s.getScheduleType());
        assertEquals("2022.06.20", s.getDueDateYYYYMMDD());
        // A newly added schedule starts out not complete.
        assertFalse(s.isComplete());
    }

    @Test
    public void scheduleRowOpensEditThatChangesAndDeletesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedInApp.start("1001")).setup().get();
        RecyclerView rv = LoggedInApp.schedulesPage(main).getView().findViewById(R.id.scehdulesFragment_rvScheduleList);
        // Opens the row at adapter position 1. The edit intent carries that row as the
        // scheduleItem extra, with activityType 1.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        ScheduleItem row = (ScheduleItem) edit.getSerializableExtra("scheduleItem");
        assertEquals(1, edit.getIntExtra("activityType", -1));

        AddScheduleActivity screen = Robolectric.buildActivity(AddScheduleActivity.class, edit).setup().get();
        assertEquals(row.getContents(), ((EditText) screen.findViewById(R.id.AddScheduleActivity_etContents)).getText().toString());
        ((EditText) screen.findViewById(R.id.AddScheduleActivity_etContents)).setText("범위 변경");
        tapText(screen.findViewById(R.id.AddScheduleActivity_typeSelector), "기타");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        ScheduleItem changed = stored(screen, row.getSubjectId(), "범위 변경");
        // The same schedule id and an unchanged due date show that saving updated the row in place
        // rather than adding a new one.
        assertEquals(row.getScheduleId(), changed.getScheduleId());
        assertEquals(ScheduleItem.SCHEDULE_TYPE_ETC, changed.getScheduleType());
        assertEquals(row.getDueDateYYYYMMDD(), changed.getDueDateYYYYMMDD());

        // Builds a fresh screen from the same intent, because the first one finished on save.
        screen = Robolectric.buildActivity(AddScheduleActivity.class, edit).setup().get();
        screen.findViewById(R.id.AddScheduleActivity_flDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the confirm click runs before the checks.
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        ArrayList<ScheduleItem> left = DBManager.getMySchedule(screen, row.getSubjectId());
        // This also passes on an empty list, since it only checks that the deleted id is gone.
        for (ScheduleItem s : left) assertTrue(s.getScheduleId() != row.getScheduleId());
    }
}
