/*
 * Tests DBManager's subject writes under Robolectric. A subject is given with id -1 to be
 * registered as new, and the first one registered gets id 0. The tests check that a failing time
 * entry or a taken id makes registSubject or updateSubject return false and leaves the stored
 * subjects exactly as they were. They also check that editing a subject keeps its memo.
 */
package com.talmetec.ggoolgang.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a subject with a fixed professor name and colour, and with the given class times as a
     * mutable list.
     */
    private static Subject subject(int id, String title, SubjectTime... times) {
        return new Subject(id, title, "김영수", new ArrayList<>(Arrays.asList(times)), "#33cccc");
    }

    @Test
    public void badEntryRollsBackTheWholeSubject() {
        assertTrue(DBManager.registSubject(app, subject(-1, "자료구조", new SubjectTime(0, "09:00", "10:15", "A"))));
        assertFalse(DBManager.registSubject(app, subject(-1, "알고리즘",
                new SubjectTime(1, "10:30", "11:45", "B"), new SubjectTime(1, "10:30", "11:45", "B"))));
        // Id 0 already belongs to the first subject, so registering it again fails.
        assertFalse(DBManager.registSubject(app, subject(0, "운영체제", new SubjectTime(2, "13:00", "14:15", "C"))));

        ArrayList<Subject> mine = DBManager.getMySubject(app);
        assertEquals(1, mine.size());
        assertEquals("자료구조", mine.get(0).getTitle());
        // Week 0 is shown as 월, followed by the start and end times.
        assertEquals("월 09:00-10:15", mine.get(0).getTimeStr());
    }

    @Test
    public void editReplacesTitleAndTimesButKeepsMemo() {
        DBManager.registSubject(app, subject(-1, "자료구조",
                new SubjectTime(0, "09:00", "10:15", "A"), new SubjectTime(2, "09:00", "10:15", "A")));
        // Id 0 is the subject just registered.
        DBManager.updateMemo(app, 0, "중간고사 4월 20일");

        // The last argument is the id of the subject being replaced, which here equals the new
        // subject's id.
        assertTrue(DBManager.updateSubject(app, subject(0, "고급자료구조", new SubjectTime(4, "13:00", "14:15", "B")), 0));
        Subject edited = DBManager.getMySubject(app, 0);
        assertEquals("고급자료구조", edited.getTitle());
        // Week 4 is shown as 금, and the two old Monday and Wednesday times are gone.
        assertEquals("금 13:00-14:15", edited.getTimeStr());
        assertEquals("중간고사 4월 20일", edited.getMemo());
        // The edit replaced the row instead of adding a second one.
        assertEquals(1, DBManager.getMySubject(app).size());

        // new times that fail to insert leave the subject as it was
        assertFalse(DBManager.updateSubject(app, subject(0, "알고리즘",
                new SubjectTime(1, "10:30", "11:45", "B"), new SubjectTime(1, "10:30", "11:45", "B")), 0));
        // Both the title and the times keep their values from the previous edit.
        assertEquals("고급자료구조 금 13:00-14:15", DBManager.getMySubject(app, 0).getTitle() + " " + DBManager.getMySubject(app, 0).getTimeStr());
    }
}
