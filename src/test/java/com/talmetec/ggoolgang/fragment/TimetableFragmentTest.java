/*
 * Tests the timetable page of MainActivity. Every test first signs in through LoggedInApp.
 * timetablePage builds a fresh MainActivity, idles the main looper and returns the
 * TimetableFragment's view, keeping the activity in main for later back-press and fragment checks.
 * The tests cover the drawn grid (day header, hour column and subject columns), the quick view
 * opened by tapping a subject, storing its memo on back, redrawing after the view is recreated,
 * and the guide shown when there are no subjects.
 */
package com.talmetec.ggoolgang.fragment;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.MainActivity;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.Univ;
import com.talmetec.ggoolgang.widget.SubjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimetableFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Runs before every test, so each test starts signed in.
        LoggedInApp.signIn(new Univ(0, "대학교", 0));
    }

    private MainActivity main;

    /**
     * Replaces main on each call. Throws AssertionError if no TimetableFragment is attached.
     */
    private View timetablePage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimetableFragment) return ((TimetableFragment) f).getView();
        }
        throw new AssertionError("no timetable page");
    }

    /**
     * Keeps only the SubjectView children, in order, and ignores any other child of the column.
     */
    private static ArrayList<SubjectView> subjectViews(ViewGroup column) {
        ArrayList<SubjectView> found = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof SubjectView) found.add((SubjectView) column.getChildAt(i));
        }
        return found;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void drawsMySubjectsInRangeAndBackClosesQuickViewStoringMemo() {
        DBManager.registSubject(app, new Subject(-1, "자료구조", "김영수",
                new ArrayList<>(Arrays.asList(new SubjectTime(0, "09:00", "10:15", "공학관 301"))), "#33cccc"));
        DBManager.registSubject(app, new Subject(-1, "교양테니스", "서동현",
                new ArrayList<>(Arrays.asList(new SubjectTime(5, "13:00", "14:00", "체육관"))), "#ff6666"));
        // Saturday is shown and Sunday is hidden, and display setting 1 is used.
        MySharedPreferences.SetWeekend(app, true, false);
        MySharedPreferences.SetDisplay(app, 1);

        View page = timetablePage();
        assertEquals(View.GONE, page.findViewById(R.id.timetableFragment_guide).getVisibility());
        ViewGroup header = page.findViewById(R.id.timetable_llTimetableHeader);
        assertEquals(12, header.getChildCount()); // Mon..Sat, each followed by a line
        assertTrue(((TextView) header.getChildAt(10)).getText().toString().startsWith("토"));
        ViewGroup hours = page.findViewById(R.id.timetable_llTimetableTime);
        // With these settings, around classes from 09:00 to 14:00, the hour labels are expected to
        // run from 07 to 15. The last child is taken to be the line after the final label, so that
        // label is at count - 2.
        assertEquals("07", ((TextView) hours.getChildAt(0)).getText().toString());
        assertEquals("15", ((TextView) hours.getChildAt(hours.getChildCount() - 2)).getText().toString());
        ViewGroup body = page.findViewById(R.id.timetable_llTimetableBody);
        // Body child 10 is the Saturday column, and child 0 is Monday.
        assertEquals("교양테니스", text(subjectViews((ViewGroup) body.getChildAt(10)).get(0), R.id.tvSubjectTitle));
        SubjectView monday = subjectViews((ViewGroup) body.getChildAt(0)).get(0);
        assertEquals("자료구조", text(monday, R.id.tvSubjectTitle));
        // The room is shown without the space it was stored with.
        assertEquals("공학관301", text(monday, R.id.tvSubjectRoom));

        monday.findViewById(R.id.vSubjectClickable).performClick();
        // The quick view is checked only after the main looper has run the work posted by the
        // click.
        ShadowLooper.idleMainLooper();
        View qv = page.findViewById(R.id.timetableFragment_qv);
        assertEquals(View.VISIBLE, qv.getVisibility());
        assertEquals("자료구조", text(qv, R.id.LayoutQuickViewClassInfo_tvTitle));
        assertEquals("김영수", text(qv, R.id.LayoutQuickViewClassInfo_tvProfessor));
        // The time line combines the day letter with the class's start and end times.
        assertEquals("월 09:00-10:15", text(qv, R.id.LayoutQuickViewClassInfo_tvTime));
        ((TextView) qv.findViewById(R.id.LayoutQuickViewMemo_etMemo)).setText("중간고사 4월 20일");
        main.onBackPressed();
        // The first back is expected to store the memo typed in the quick view and hide the view.
        // The looper is advanced by one second so delayed work posted by back runs before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("중간고사 4월 20일", DBManager.getMySubject(app, 0).getMemo());
        assertEquals(View.INVISIBLE, qv.getVisibility());
        // The first back only closes the quick view; the second back finishes the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedViewDrawsTheTimetableAgain() {
        DBManager.registSubject(app, new Subject(-1, "자료구조", "김영수",
                new ArrayList<>(Arrays.asList(new SubjectTime(0, "09:00", "10:15", "공학관 301"))), "#33cccc"));
        timetablePage();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TimetableFragment)) continue;
            // Detaching and attaching destroy and rebuild the fragment's view. commitNow applies
            // each step at once, so getView returns the new view.
            main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            ViewGroup body = f.getView().findViewById(R.id.timetable_llTimetableBody);
            assertEquals("자료구조", text(subjectViews((ViewGroup) body.getChildAt(0)).get(0), R.id.tvSubjectTitle));
        }
    }

    @Test
    public void emptyTimetableShowsGuide() {
        View page = timetablePage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.timetableFragment_guide).getVisibility());
        ViewGroup header = page.findViewById(R.id.timetable_llTimetableHeader);
        // With no weekend setting, the header holds 10 children: Monday to Friday, each with its
        // line.
        assertEquals(10, header.getChildCount());
    }
}
