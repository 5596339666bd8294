/*
 * Tests how DBManager stores schedules, run under Robolectric. setUp stores a server-style answer
 * holding subjects 101 and 102 and four schedules, one of them for subject 999, which is not among
 * them. Each test then compares the listed schedules against expected strings built by ids(). The
 * expected order puts completed schedules first, the latest completion leading, and then the open
 * ones by due date. Subjects have to be stored before schedules, because only schedules of stored
 * subjects are listed.
 */
package com.talmetec.ggoolgang.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talmetec.ggoolgang.vo.ScheduleItem;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerScheduleTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A getusersubject answer: my subjects 101 and 102, and schedules "id:subject:complete". */
    private static JSONObject answer(String... schedules) throws JSONException {
        // Keys are unquoted and strings single-quoted, which the lenient org.json parser accepts.
        StringBuilder s = new StringBuilder("{subjects:[");
        for (int id : new int[] {101, 102}) {
            s.append("{subjectid:'").append(id).append("',title:'T").append(id)
                    .append("',professorname:'P',memo:'',cellcolor:'#33cccc',time:[]},");
        }
        s.append("],schedules:[");
        for (String sc : schedules) {
            // Each spec is split into the schedule id, the subject id and the complete flag. For
            // example, "2:101:1" gives schedule 2 of subject 101, completed, with a completion
            // time. The id is also appended as the day of the due date, so the specs use
            // single-digit ids.
            String[] f = sc.split(":");
            s.append("{scheduleid:").append(f[0]).append(",contents:'c").append(f[0])
                    .append("',type:0,duedate:'2022-03-0").append(f[0]).append(" 00:00:00',complete:").append(f[2])
                    .append(",completedate:'").append(f[2].equals("1") ? "2022-03-01 09:00:00" : "")
                    .append("',subjectid:").append(f[1]).append(",subjecttitle:'T").append(f[1]).append("'},");
        }
        return new JSONObject(s.append("]}").toString());
    }

    /**
     * Gives the ids in listed order, with a "v" after each completed one, such as "2v 1 3". A
     * subjectId of -1 lists the schedules of every stored subject.
     */
    private String ids(int subjectId) {
        StringBuilder s = new StringBuilder();
        for (ScheduleItem i : DBManager.getMySchedule(ctx, subjectId)) s.append(i.getScheduleId()).append(i.isComplete() ? "v " : " ");
        return s.toString().trim();
    }

    @Before
    public void setUp() throws JSONException {
        // Schedule 4 points to subject 999, so it is stored but never listed.
        JSONObject first = answer("1:101:0", "2:101:1", "3:102:0", "4:999:0");
        DBManager.updateMySubject(ctx, first);
        DBManager.insertMySchedule(ctx, first);
    }

    @Test
    public void serverListReplacesStoredSchedulesAndOnlyMySubjectsAreListed() throws JSONException {
        assertEquals("2v 1 3", ids(-1));
        assertEquals("3", ids(102));
        assertTrue(DBManager.getMyScheduleId(ctx).contains(4));

        // An answer with no schedules array leaves the stored rows as they were.
        DBManager.insertMySchedule(ctx, new JSONObject("{subjects:[]}"));
        assertEquals("2v 1 3", ids(-1));
        // A new schedules array replaces every stored row, not just the matching ids.
        DBManager.insertMySchedule(ctx, answer("5:102:0"));
        assertEquals("5", ids(-1));
        // An empty schedules array clears the whole table.
        DBManager.insertMySchedule(ctx, answer());
        assertTrue(DBManager.isMyScheduleEmpty(ctx));
    }

    @Test
    public void subjectAnswerWithoutItsArrayKeepsMySubjectsAndANullColourIsTheDefault() throws JSONException {
        // Without a subjects key, the two stored subjects survive.
        DBManager.updateMySubject(ctx, new JSONObject("{schedules:[]}"));
        assertEquals(2, DBManager.getMySubject(ctx).size());
        // A null cellcolor is stored as the default colour.
        DBManager.updateMySubject(ctx, new JSONObject("{subjects:[{subjectid:'7',title:'T7',professorname:'P',memo:'',cellcolor:null,time:[]}]}"));
        assertEquals("#33cccc", DBManager.getMySubject(ctx, 7).getCellColor());
    }

    @Test
    public void addedScheduleTakesNextIdAndEditCompleteAndDeleteKeepIt() {
        ScheduleItem added = new ScheduleItem();
        added.setSubjectInfo(102, "T102");
        added.setContents("new");
        DBManager.insertMySchedule(ctx, added);
        // The stored ids are 1 to 4, including the unlisted schedule 4, so the new schedule gets 5
        // and the id is written back into the object.
        assertEquals(5, added.getScheduleId());
        assertEquals("3 5", ids(102));

        added.setContents("changed");
        DBManager.editMySchedule(ctx, added, added.getScheduleId());
        assertEquals("changed", DBManager.getMySchedule(ctx, 102).get(1).getContents());

        DBManager.updateMyScheduleComplete(ctx, 5, 1, "2022-03-02 09:00:00");
        DBManager.updateMyScheduleComplete(ctx, 1, 1, "2022-02-28 09:00:00");
        // Schedule 5 completed latest, so it leads, and schedule 1 drops behind schedule 2.
        assertEquals("5v 2v 1v 3", ids(-1));
        DBManager.updateMyScheduleComplete(ctx, 5, 0, "2022-03-03 09:00:00");
        // Both of subject 102's schedules are open now, so whichever is listed first must not be
        // complete.
        assertFalse(DBManager.getMySchedule(ctx, 102).get(0).isComplete());

        DBManager.deleteMySchedule(ctx, 5);
        assertEquals("3", ids(102));
    }

    @Test
    public void subjectDeleteAsEditDoesItRemovesOnlyItsSchedules() {
        // Deleting a subject leaves its schedules in place, so the edit path makes both calls in
        // this order.
        DBManager.deleteSubject(ctx, 101);
        DBManager.deleteMyScheduleBySubjectId(ctx, 101);
        assertEquals("3", ids(-1));
        // Copies the returned ids before checking membership.
        ArrayList<Integer> left = new ArrayList<>(DBManager.getMyScheduleId(ctx));
        assertFalse(left.contains(1));
        assertFalse(left.contains(2));
        assertTrue(left.contains(3));
    }
}
