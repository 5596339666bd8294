/*
 * Home-screen widget provider for the week timetable. It works like the today widget, but adds a
 * day header and feeds its list from WeekSubjectRemoteViewsService. updateAppWidget rebuilds the
 * header from the current day and this week's dates, wires a title tap to LoadingActivity, and
 * binds the list through an intent carrying the widget id. A delayed broadcast from
 * forceUpdateAppwidget reaches onReceive, which only notifies a list data change, so the header is
 * rebuilt only when onUpdate runs.
 */
package com.talmetec.ggoolgang.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.LoadingActivity;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.util.CommonUtil;
import com.talmetec.ggoolgang.util.MySharedPreferences;

/**
 * Implementation of App Widget functionality.
 */
public class WeekSubjectAppWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisAppWidget = new ComponentName(context, getClass());

            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
            // Marks the list data stale for every instance so the service's factory reloads; the
            // day header is not touched here.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.WeekSubjectAppwidget_subject);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.week_subject_app_widget);
        // The header and the remote adapter are set on the same RemoteViews and sent to the host
        // in one updateAppWidget call.
        createHeader(context, views);

        Intent activityIntent = new Intent(context, LoadingActivity.class);
        views.setOnClickPendingIntent(R.id.WeekSubjectAppwidget_vTitle, PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intent = new Intent(context, WeekSubjectRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Because extras do not count in intent equality, this data URI keeps the adapter intents
        // of different widget ids apart.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.WeekSubjectAppwidget_subject, intent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    public static void forceUpdateAppwidget(Context context) {
        Intent launchIntent = new Intent(context, WeekSubjectAppWidget.class);
        launchIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long firstSchedule = System.currentTimeMillis() + 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm one second out that does not wake a sleeping device; its broadcast
        // carries no widget ids.
        alarmManager.set(AlarmManager.RTC, firstSchedule, pendingIntent);
    }

    private static void createHeader(Context context, RemoteViews view) {
        // Clearing first keeps repeated updates from appending a second set of day cells.
        view.removeAllViews(R.id.WeekSubjectAppwidget_llDay);

        // Day indices run from startDay to endDay inclusive. CV.TimeTableFragment_Day and
        // arThisWeekDate need at least endDay + 1 entries.
        int nowDay = CommonUtil.getNowDay();
        int[] arThisWeekDate = CommonUtil.getThisWeekDate();
        int startDay = CV.DAY_MON;
        // The last day comes from a stored setting, so the number of header columns follows it.
        int endDay = MySharedPreferences.GetTimeTableEndDay(context);

        RemoteViews item;
        // 요일+월/일 만들기
        for (int i = startDay; i < endDay + 1; i++) {
            // Today's column gets its own layout; if today falls outside startDay..endDay, no
            // column is highlighted.
            if(i == nowDay) {
                item = new RemoteViews(context.getPackageName(), R.layout.layout_timetable_day_today_appwidget);
            } else {
                item = new RemoteViews(context.getPackageName(), R.layout.layout_timetable_day_appwidget);
            }
            // Each cell shows the day name and the date joined by a slash, both read from index i.
            item.setTextViewText(R.id.LayoutTimeTableDay_tvDay, String.format("%s/%s", CV.TimeTableFragment_Day[i], arThisWeekDate[i]));
            view.addView(R.id.WeekSubjectAppwidget_llDay, item);
        }
    }
}
