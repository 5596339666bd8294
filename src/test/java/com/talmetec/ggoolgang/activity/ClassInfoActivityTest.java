/*
 * Robolectric tests of ClassInfoActivity, reached either from the timetable's quick view for a
 * stored subject or directly with a catalogue subject in the intent. setUp signs in without an
 * account at a fixed university before each test. The first test checks the text built from a
 * locally stored subject and the count and tiles that arrive from the server. The second test
 * checks that the add menu stores the subject once the server replies.
 */
package com.talmetec.ggoolgang.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.fragment.TimetableFragment;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.Univ;
import com.talmetec.ggoolgang.widget.SubjectView;
import com.talmetec.ggoolgang.widget.TextViewSquare;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Before
    public void setUp() throws Exception {
        LoggedInApp.signIn(new Univ(1, "한빛대학교", 0));
    }

    private static ArrayList<SubjectTime> times(SubjectTime... t) {
        // Wraps the times in a mutable list, which Arrays.asList alone does not give.
        return new ArrayList<>(Arrays.asList(t));
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if there is no such view.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void quickViewInfoShowsSubjectTimesAndClassmates() {
        // Stored locally first, with times on days 0 and 2, so it shows in the Monday column and
        // later as 월 and 수 rows.
        DBManager.registSubject(app, new Subject(101, "자료구조", "김영수", times(
                new SubjectTime(0, "09:00", "10:15", "공학관 301"), new SubjectTime(2, "09:00", "10:15", "공학관 301")), "#33cccc"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the pager creates its fragments before they are searched.
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            // If several TimetableFragments exist, the last one found wins; if none exists, page
            // stays null and the next line fails.
            if (f instanceof TimetableFragment) page = ((TimetableFragment) f).getView();
        }
        // Child 0 of the body is day 0's column, and that column's first child is the subject
        // cell.
        ViewGroup monday = (ViewGroup) ((ViewGroup) page.findViewById(R.id.timetable_llTimetableBody)).getChildAt(0);
        ((SubjectView) monday.getChildAt(0)).findViewById(R.id.vSubjectClickable).performClick();
        ShadowLooper.idleMainLooper();
        // The quick view's info icon starts ClassInfoActivity for the tapped subject.
        page.findViewById(R.id.LayoutQuickViewClassInfo_ivInfo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassInfoActivity.class.getName(), intent.getComponent().getClassName());

        final ClassInfoActivity info = Robolectric.buildActivity(ClassInfoActivity.class, intent).setup().get();
        assertEquals("자료구조", text(info.getWindow().getDecorView(), R.id.ClassInfoActivity_tvTitle));
        assertEquals("김영수", text(info.getWindow().getDecorView(), R.id.ClassInfoActivity_tvProfessorName));
        ViewGroup body = info.findViewById(R.id.ClassInfoActivity_llSubjectBody);
        assertEquals("월 09:00-10:15", text(body.getChildAt(0), R.id.ClassinfoActivity_tvTime));
        assertEquals("수 09:00-10:15", text(body.getChildAt(1), R.id.ClassinfoActivity_tvTime));
        // The room's space is expected to be removed in the displayed text.
        assertEquals("공학관301", text(body.getChildAt(1), R.id.ClassinfoActivity_tvRoom));
        // The used count comes from the server, so the test waits for it instead of reading it at
        // once.
        TestServer.await(() -> "3".equals(text(info.getWindow().getDecorView(), R.id.ClassInfoActivity_tvUsedCnt)));
        ViewGroup tiles = (ViewGroup) ((ViewGroup) info.findViewById(R.id.ClassInfoActivity_friendsList)).getChildAt(0);
        // Expects six tiles. The texts of the first child of each of the first three tiles, joined
        // together, must match.
        assertEquals(6, tiles.getChildCount());
        String firsts = "";
        for (int i = 0; i < 3; i++) {
            firsts += ((TextView) ((TextViewSquare) tiles.getChildAt(i)).getChildAt(0)).getText();
        }
        assertEquals("김이박", firsts);
        // The add item is hidden for a subject the user already has.
        assertFalse(shadowOf(info).getOptionsMenu().findItem(R.id.action_add).isVisible());
    }

    @Test
    public void addMenuStoresCatalogueSubjectAfterServerAgrees() {
        // A catalogue subject passed straight in the intent, for which the add item is shown.
        Subject catalogue = new Subject(102, "알고리즘", "이정민", times(
                new SubjectTime(1, "10:30", "11:45", "공학관 402")), "#33cccc", 2, false);
        final ClassInfoActivity info = Robolectric.buildActivity(ClassInfoActivity.class,
                new Intent(app, ClassInfoActivity.class).putExtra("subject", catalogue)).setup().get();
        assertTrue(shadowOf(info).getOptionsMenu().findItem(R.id.action_add).isVisible());
        shadowOf(info).clickMenuItem(R.id.action_add);
        // The activity finishes only after the server's reply, so the test waits on isFinishing.
        TestServer.await(info::isFinishing);

        Subject stored = DBManager.getMySubject(app, 102);
        assertEquals("알고리즘", stored.getTitle());
        // Day 1 is shown as 화.
        assertEquals("화 10:30-11:45", stored.getTimeStr());
        // The stored colour is checked only to be one of cellColors, not to equal the #33cccc
        // passed in.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.cellColors)).contains(stored.getCellColor()));
    }
}
