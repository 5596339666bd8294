/*
 * Drives MainActivity, logged in as user "1001" against a per-test server, through the schedules
 * page's RecyclerView. rows encodes the adapter as a string of view-type digits. This lets one
 * assertion check the section layout, the subject filter and ticking an item done.
 * tapFilterSubject opens the subject filter list and taps the entry with the given title.
 */
package com.talmetec.ggoolgang.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.activity.MainActivity;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.ScheduleItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulesFragmentTest {

    /**
     * Starts a fresh test server around each test.
     */
    @Rule
    public final ExternalResource server = TestServer.perTest();

    /** The rows' view types: 2 and 3 the section headers, 0 not done, 1 done. */
    static String rows(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        // The view types are single digits, so concatenating them one per position gives an
        // unambiguous string.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) s.append(rv.getAdapter().getItemViewType(i));
        return s.toString();
    }

    /**
     * Opens the filter by clicking the title frame, then clicks every child whose text matches. If
     * no title matches, nothing is clicked and the later assertions fail.
     */
    static void tapFilterSubject(MainActivity main, String title) {
        main.findViewById(R.id.MainActivity_llSubjectListTitleFrame).performClick();
        ViewGroup list = main.findViewById(R.id.LayoutSubjectFilter_llSubjectTitleList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(title)) list.getChildAt(i).performClick();
        }
    }

    @Test
    public void listsSchedulesInSectionsFiltersBySubjectAndTicksOneDone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedInApp.start("1001")).setup().get();
        RecyclerView rv = LoggedInApp.schedulesPage(main).getView().findViewById(R.id.scehdulesFragment_rvScheduleList);
        // Unfiltered list: a header, 15 open items, the done header, then 5 done items.
        assertEquals("2" + "000000000000000" + "3" + "11111", rows(rv));

        tapFilterSubject(main, "알고리즘");
        assertEquals("알고리즘", ((TextView) main.findViewById(R.id.MainActivity_tvSubjectListTitle)).getText().toString());
        // Filtering to one subject leaves a header, one open item, the done header and one done
        // item.
        assertEquals("2031", rows(rv));

        // Idling lets the RecyclerView lay out its holders. findViewHolderForAdapterPosition
        // returns null for positions that are not laid out.
        shadowOf(main.getMainLooper()).idle();
        // Position 1 is the only open item. Ticking it should empty the open section and move the
        // item into the done section, giving "2311".
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.LayoutMyScheduleItem_cbComplete).performClick();
        assertEquals("2311", rows(rv));
        // Every schedule returned for 102 must now be complete. Its contents are used as the
        // failure message.
        for (ScheduleItem s : DBManager.getMySchedule(main, 102)) assertTrue(s.getContents(), s.isComplete());
        // a second answer with the same state leaves the item once in its section
        LoggedInApp.schedulesPage(main).onChangeScheduleItemChecked(DBManager.getMySchedule(main, 102).get(0), true);
        assertEquals("2311", rows(rv));
    }
}
