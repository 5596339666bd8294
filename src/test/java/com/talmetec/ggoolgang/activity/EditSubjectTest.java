/*
 * Robolectric tests for adding, editing, deleting and validating a subject through EditActivity.
 * Results are checked against DBManager's stored rows and against the timetable drawn by
 * MainActivity. Helpers drive the UI the way a user would: fill in title and professor, pick a
 * weekday, set start and end through the TimePickerDialog, type a room, then trigger the save menu
 * item and drain the main looper. No server rule is used; each test starts from the university set
 * by signIn in the @Before method and builds its own data through the UI or DBManager.
 */
package com.talmetec.ggoolgang.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.fragment.TimetableFragment;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.ScheduleItem;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.Univ;
import com.talmetec.ggoolgang.widget.EditTime;
import com.talmetec.ggoolgang.widget.SubjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditSubjectTest {
    /**
     * Application context passed to DBManager for reads and writes made outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        LoggedInApp.signIn(new Univ(0, "대학교", 0));
    }

    private static EditActivity open(Intent intent) {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Draining the main looper lets work posted during setup finish before the test touches
        // views.
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /**
     * Rows are the time list's children in order, so index 0 is the first time row and index 1
     * exists only after the add-time row has been clicked.
     */
    private static EditTime row(EditActivity edit, int i) {
        return (EditTime) ((ViewGroup) edit.findViewById(R.id.EditActivity_llTimeList)).getChildAt(i);
    }

    /**
     * which picks the selector child: 0 opens the start picker, 1 the end picker; the latest
     * dialog is taken to be the one just opened, and its positive button applies the updated hour
     * and minute.
     */
    private static void pickTime(EditTime row, int which, int h, int m) {
        ((ViewGroup) row.findViewById(R.id.LayoutEditTime_startEndTimeSelector)).getChildAt(which).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, m);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void fill(EditActivity edit, String title, String professor) {
        ((TextView) edit.findViewById(R.id.EditActivity_etTitle)).setText(title);
        ((TextView) edit.findViewById(R.id.EditActivity_etProfessorName)).setText(professor);
    }

    /**
     * Minutes are fixed at :30 for the start and :45 for the end, so fillRow(row, Wednesday, 10,
     * 11, ...) yields 10:30-11:45.
     */
    private static void fillRow(EditTime row, int dayId, int sh, int eh, String room) {
        row.findViewById(dayId).performClick();
        pickTime(row, 0, sh, 30);
        pickTime(row, 1, eh, 45);
        ((TextView) row.findViewById(R.id.LayoutEditTime_etRoom)).setText(room);
    }

    private static void save(EditActivity edit) {
        // clickMenuItem invokes the menu handler directly; idling afterwards runs whatever the
        // save posts before isFinishing is checked.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the root view of the first TimetableFragment found; throwing here keeps a missing
     * page from surfacing later as an unrelated null error.
     */
    private static View timetablePage(MainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimetableFragment)
                return ((TimetableFragment) f).getView();
        }
        throw new AssertionError("no timetable page");
    }

    private static SubjectView firstSubjectView(View page, int column) {
        // The column for weekday index c is body child 2*c, so 0 picks Monday's column and 2 picks
        // Wednesday's, matching the subjects these tests create.
        ViewGroup col = (ViewGroup) ((ViewGroup) page.findViewById(R.id.timetable_llTimetableBody)).getChildAt(2 * column);
        for (int i = 0; i < col.getChildCount(); i++) {
            if (col.getChildAt(i) instanceof SubjectView) return (SubjectView) col.getChildAt(i);
        }
        // Null when the column holds no SubjectView; callers dereference the result directly.
        return null;
    }

    @Test
    public void addSubjectByHandFromTimetableMenu() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ShadowLooper.idleMainLooper();
        // The action_search menu item leads to EditActivity, with request extra 1 marking a new
        // subject.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("request", -1));

        EditActivity edit = open(intent);
        fill(edit, "자료 구조", "김영수");
        fillRow(row(edit, 0), R.id.LayoutWeekDay_tvWed, 10, 11, "공학관 301");
        View cpv = edit.findViewById(R.id.EditActivity_cpv);
        // Tapping the cpv view at x = width/2 + height, y = 5 selects the cell color that the save
        // stores, asserted below as #f9552e.
        float x = cpv.getWidth() / 2f + cpv.getHeight();
        long t = SystemClock.uptimeMillis();
        cpv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        cpv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        save(edit);

        assertTrue(edit.isFinishing());
        ArrayList<Subject> mine = DBManager.getMySubject(app);
        assertEquals(1, mine.size());
        Subject s = mine.get(0);
        // The save strips spaces from the typed title and room, while the professor name comes
        // back unchanged.
        assertEquals("자료구조", s.getTitle());
        assertEquals("김영수", s.getProfessorName());
        // Wednesday's short day name combined with 10:30 and 11:45 from fillRow's fixed minutes.
        assertEquals("수 10:30-11:45", s.getTimeStr());
        assertEquals("공학관301", s.getSubjectTime(0).getRoom());
        assertEquals("#f9552e", s.getCellColor());

        // MainActivity is paused and resumed before the timetable is read, so the test relies on
        // resume picking up the saved subject in column 2.
        mainController.pause().resume();
        ShadowLooper.idleMainLooper();
        SubjectView drawn = firstSubjectView(timetablePage(main), 2);
        assertEquals("자료구조", ((TextView) drawn.findViewById(R.id.tvSubjectTitle)).getText().toString());
    }

    @Test
    public void editFromQuickViewKeepsMemoAndDeleteRemovesSchedules() {
        // Registered with id -1 and read back as id 0; the memo and the homework schedule below
        // are keyed by that 0.
        DBManager.registSubject(app, new Subject(-1, "자료구조", "김영수",
                new ArrayList<>(Arrays.asList(new SubjectTime(0, "09:00", "10:15", "공학관 301"))), "#33cccc"));
        DBManager.updateMemo(app, 0, "교재 3판");
        DBManager.insertMySchedule(app, new ScheduleItem(-1, ScheduleItem.SCHEDULE_TYPE_HOMEWORK, 0,
                "자료구조", "과제 1", Calendar.getInstance(), false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = timetablePage(main);
        // Clicking the Monday subject opens a quick view on the timetable page; its edit icon
        // starts EditActivity with request 0 and the subject as a serializable extra.
        firstSubjectView(page, 0).findViewById(R.id.vSubjectClickable).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.LayoutQuickViewClassInfo_ivEdit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("request", -1));
        assertEquals(0, ((Subject) intent.getSerializableExtra("subject")).getSubjectId());

        EditActivity edit = open(intent);
        assertEquals("자료구조", ((TextView) edit.findViewById(R.id.EditActivity_etTitle)).getText().toString());
        fill(edit, "고급자료구조", "이정민");
        // Only the first row's end time changes, to 10:45, so the stored string keeps the 09:00
        // start.
        pickTime(row(edit, 0), 1, 10, 45);
        save(edit);
        assertTrue(edit.isFinishing());
        Subject s = DBManager.getMySubject(app, 0);
        assertEquals("고급자료구조", s.getTitle());
        assertEquals("이정민", s.getProfessorName());
        assertEquals("월 09:00-10:45", s.getTimeStr());
        // The memo was set outside the edit screen and must survive the update.
        assertEquals("교재 3판", s.getMemo());

        // The same intent reopens the stored subject; a confirmed delete must remove both the
        // subject and the schedule that referred to subject id 0.
        edit = open(intent);
        edit.findViewById(R.id.llDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertNull(DBManager.getMySubject(app, 0));
        assertTrue(DBManager.isMyScheduleEmpty(app));
    }

    @Test
    public void saveRefusesEachInvalidEntryWithItsMessage() {
        // A Friday 11:00-12:00 subject stored up front sets up the final overlap error.
        DBManager.registSubject(app, new Subject(-1, "알고리즘", "이정민",
                new ArrayList<>(Arrays.asList(new SubjectTime(4, "11:00", "12:00", "공학관 402"))), "#33cccc"));
        // Each save below fails with a toast, and the next step fixes one more thing, so the order
        // of the save checks is exercised: title, professor, time twice, room, empty added row,
        // then overlap.
        EditActivity edit = open(new Intent(app, EditActivity.class).putExtra("request", 1));
        save(edit);
        assertEquals(app.getString(R.string.error_000), ShadowToast.getTextOfLatestToast());
        fill(edit, "자료구조", "");
        save(edit);
        assertEquals(app.getString(R.string.error_001), ShadowToast.getTextOfLatestToast());
        fill(edit, "자료구조", "김영수");
        save(edit);
        assertEquals(app.getString(R.string.error_004), ShadowToast.getTextOfLatestToast());
        EditTime first = row(edit, 0);
        pickTime(first, 0, 10, 0);
        // Start 10:00 after end 9:00 is refused with the same time error as no time at all.
        pickTime(first, 1, 9, 0);
        // Resetting the toast shadow ensures the second error_004 comes from this save and not
        // from the previous one.
        ShadowToast.reset();
        save(edit);
        assertEquals(app.getString(R.string.error_004), ShadowToast.getTextOfLatestToast());
        // Friday 9:30-10:45 replaces the reversed times and passes the time checks, but the empty
        // room fails.
        fillRow(first, R.id.LayoutWeekDay_tvFri, 9, 10, "");
        save(edit);
        assertEquals(app.getString(R.string.error_003), ShadowToast.getTextOfLatestToast());
        ((TextView) first.findViewById(R.id.LayoutEditTime_etRoom)).setText("공학관 301");
        // A second, still empty time row triggers error_005 until it is filled in.
        first.findViewById(R.id.LayoutEditTime_llAddTime).performClick();
        save(edit);
        assertEquals(app.getString(R.string.error_005), ShadowToast.getTextOfLatestToast());
        // Friday 11:30-12:45 overlaps the stored 11:00-12:00 class, and the message names that
        // subject and its time.
        fillRow(row(edit, 1), R.id.LayoutWeekDay_tvFri, 11, 12, "공학관 302");
        save(edit);
        assertEquals("알고리즘 (금 11:00-12:00) " + app.getString(R.string.error_006), ShadowToast.getTextOfLatestToast());
        // After every refusal the activity stays open and only the subject registered at the start
        // is stored.
        assertFalse(edit.isFinishing());
        assertEquals(1, DBManager.getMySubject(app).size());
    }
}
