/*
 * Robolectric test for SearchActivity with a signed-in university of id 1. The subject catalogue
 * loaded from the server fills the RecyclerView and is stored through DBManager, and typing a
 * query filters it. Clicking the remaining row opens ClassInfoActivity with that Subject, and the
 * manual-add row opens EditActivity with request 1.
 */
package com.talmetec.ggoolgang.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.Univ;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Before
    public void setUp() throws Exception {
        LoggedInApp.signIn(new Univ(1, "한빛대학교", 0));
    }

    @Test
    public void catalogueFromServerIsStoredFilteredAndOpened() {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.SearchActivity_rvSubjectList);
        // Eleven subjects in both the adapter and the database, with a toast reporting the count.
        TestServer.await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, DBManager.getAllSubjectCount(app));
        assertEquals("등록된 강의 수 : 11개", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.SearchActivity_etSearchText)).setText("데이터 베이스");
        // Idling lets the filtering triggered by the text change take effect before the count is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        // With no parent to lay it out, the list is measured and laid out at 480x800 by hand so
        // that getChildAt returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("데이터베이스",
                ((TextView) list.getChildAt(0).findViewById(R.id.LayoutScheduleFeedItem_tvTitle)).getText().toString());
        list.getChildAt(0).performClick();
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(ClassInfoActivity.class.getName(), info.getComponent().getClassName());
        Subject subject = (Subject) info.getSerializableExtra("subject");
        assertEquals(104, subject.getSubjectId());
        // The subject's two meeting times are joined with " / ".
        assertEquals("화 15:00-16:15 / 목 15:00-16:15", subject.getTimeStr());

        search.findViewById(R.id.SearchActivity_llAddManual).performClick();
        Intent manual = shadowOf(search).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(1, manual.getIntExtra("request", -1));
    }
}
