/*
 * Robolectric tests of the two home-screen widgets. Each test stores subjects with DBManager,
 * creates a widget through the shadow widget manager and builds the widget's RemoteViewsService
 * factory with that widget's id in the intent. Rows are read by applying the factory's RemoteViews
 * onto a throwaway FrameLayout. The first test checks that the today list changes only after two
 * steps: the widget's scheduled update alarm is fired, and then the factory is told its data
 * changed. The second test checks the week grid's day header, its subject columns and its hour
 * column. Both tests also check that tapping the widget starts LoadingActivity.
 */
package com.talmetec.ggoolgang.appwidget;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.LoadingActivity;
import com.talmetec.ggoolgang.util.CommonUtil;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new instance for each test method, so these initialisers run again for every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Every call adds one subject with a single weekly class time, the same room and the same
     * colour, and passes -1 as the id. The room is stored with a space, while the widget rows are
     * expected to show it without one.
     */
    private void addSubject(String title, int week, String start, String end) {
        DBManager.registSubject(app, new Subject(-1, title, "김영수",
                new ArrayList<>(Arrays.asList(new SubjectTime(week, start, end, "공학관 301"))), "#33cccc"));
    }

    /**
     * Inflates the row at the given position with a fresh FrameLayout as parent and returns the
     * text of the view with the given id. That view must be a TextView, or the cast fails.
     */
    private String rowText(RemoteViewsService.RemoteViewsFactory factory, int position, int id) {
        View row = factory.getViewAt(position).apply(app, new FrameLayout(app));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, then checks that the next activity started from the application is
     * LoadingActivity. getNextStartedActivity consumes the intent it returns, so each call checks
     * exactly one click.
     */
    private void assertOpensApp(View widget, int id) {
        widget.findViewById(id).performClick();
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todayListRefreshesAfterSubjectChangeAndOpensApp() {
        int id = widgets.createWidget(TodaySubjectAppWidget.class, R.layout.today_subject_app_widget);
        assertOpensApp(widgets.getViewFor(id), R.id.TodaySubjectAppwidget_vBg);
        // Builds the service the way the launcher would use it, passing the widget id as
        // AppWidgetManager.EXTRA_APPWIDGET_ID.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(TodaySubjectRemoteViewsService.class)
                .onGetViewFactory(new Intent(app, TodaySubjectRemoteViewsService.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // onCreate runs before getCount, following the factory lifecycle.
        factory.onCreate();
        // With no subjects, the factory is expected to give one placeholder row rather than an
        // empty list.
        assertEquals(1, factory.getCount());
        assertEquals("수업이 없습니다", rowText(factory, 0, R.id.tvSubjectTitle));

        int today = CommonUtil.getNowDay();
        // Two subjects fall on today and are added out of time order. The third falls on the next
        // day, and % 7 wraps it: if today is 6, it goes to day 0. Only the two subjects of today
        // should appear, sorted by start time.
        addSubject("운영체제", today, "13:00", "14:15");
        addSubject("알고리즘", (today + 1) % 7, "08:00", "09:00");
        addSubject("자료구조", today, "09:00", "10:15");
        // Adding subjects is expected to schedule an APPWIDGET_UPDATE broadcast aimed at
        // TodaySubjectAppWidget. Every such alarm is fired, other alarms are skipped, and
        // updateSent records that at least one was found.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        boolean updateSent = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            if (sent.getComponent().getClassName().equals(TodaySubjectAppWidget.class.getName())
                    && AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
                alarms.fireAlarm(alarm);
                updateSent = true;
            }
        }
        assertTrue(updateSent);
        // The fired broadcast runs on the main looper, so the looper is idled before the factory
        // reloads.
        ShadowLooper.idleMainLooper();
        // This mirrors the launcher calling onDataSetChanged after the update. The counts below
        // are only checked after this call.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        // 09:00 sorts before 13:00, so 자료구조 comes first and 운영체제 second.
        assertEquals("자료구조", rowText(factory, 0, R.id.tvSubjectTitle));
        assertEquals("09:00", rowText(factory, 0, R.id.tvSubjectStartTime));
        assertEquals("공학관301", rowText(factory, 0, R.id.tvSubjectRoom));
        assertEquals("운영체제", rowText(factory, 1, R.id.tvSubjectTitle));
    }

    @Test
    public void weekGridShowsMySubjectsInTheirDayColumns() {
        // Saturday is shown and Sunday is hidden. The grid should therefore have six day columns,
        // and the day-6 subject 등산 is expected not to appear.
        MySharedPreferences.SetWeekend(app, true, false);
        addSubject("자료구조", 0, "09:00", "10:15");
        addSubject("교양테니스", 5, "10:00", "11:50");
        addSubject("등산", 6, "10:00", "11:50");
        int id = widgets.createWidget(WeekSubjectAppWidget.class, R.layout.week_subject_app_widget);
        View widget = widgets.getViewFor(id);
        ViewGroup days = widget.findViewById(R.id.WeekSubjectAppwidget_llDay);
        // Monday to Saturday, with the sixth label starting with "토/".
        assertEquals(6, days.getChildCount());
        assertTrue(((TextView) days.getChildAt(5)).getText().toString().startsWith("토/"));
        assertOpensApp(widget, R.id.WeekSubjectAppwidget_vTitle);

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WeekSubjectRemoteViewsService.class)
                .onGetViewFactory(new Intent(app, WeekSubjectRemoteViewsService.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        // The whole week grid is a single factory row.
        assertEquals(1, factory.getCount());
        View grid = factory.getViewAt(0).apply(app, new FrameLayout(app));
        ViewGroup body = grid.findViewById(R.id.timetable_llTimetableBody);
        // With six days, the body is expected to hold 11 children, with Monday's column at child 0
        // and Saturday's at child 10.
        assertEquals(11, body.getChildCount());
        assertEquals("자료구조", ((TextView) body.getChildAt(0).findViewById(R.id.tvSubjectTitle)).getText().toString());
        assertEquals("교양테니스", ((TextView) body.getChildAt(10).findViewById(R.id.tvSubjectTitle)).getText().toString());
        ViewGroup hours = grid.findViewById(R.id.timetable_llTimetableTime);
        // The hour column is expected to start at 09, the start hour of the earliest class.
        assertEquals("09", ((TextView) hours.getChildAt(0)).getText().toString());
    }
}
