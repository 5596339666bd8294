/*
 * Home-screen widget provider that shows today's subjects in a collection view fed by
 * TodaySubjectRemoteViewsService. onUpdate builds each instance's RemoteViews: taps on the
 * background, the title or any list row open LoadingActivity, and the list is bound to the service
 * through an intent carrying the widget id. forceUpdateAppwidget schedules an update broadcast one
 * second ahead. When that broadcast arrives, onReceive tells every instance that its list data
 * changed, which makes the service's factory reload.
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

/**
 * Implementation of App Widget functionality.
 */
public class TodaySubjectAppWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The system's periodic update also takes this path, after super.onReceive has already run
        // onUpdate for it.
        if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisAppWidget = new ComponentName(context, getClass());

            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.TodaySubjectAppwidget_subject);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.today_subject_app_widget);

        Intent activityIntent = new Intent(context, LoadingActivity.class);
        // Same request code and same target intent, so all three PendingIntents resolve to one
        // shared PendingIntent.
        views.setOnClickPendingIntent(R.id.TodaySubjectAppwidget_vBg, PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.TodaySubjectAppwidget_vTitle, PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        PendingIntent listClickPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Row taps merge the factory's empty fill-in intent into this template.
        views.setPendingIntentTemplate(R.id.TodaySubjectAppwidget_subject, listClickPendingIntent);

        Intent intent = new Intent(context, TodaySubjectRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so writing the intent into its own data URI makes each
        // widget id's adapter intent distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.TodaySubjectAppwidget_subject, intent);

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
        Intent launchIntent = new Intent(context, TodaySubjectAppWidget.class);
        launchIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long firstSchedule = System.currentTimeMillis() + 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device. The broadcast carries no widget ids, so it
        // refreshes list data through onReceive without running onUpdate.
        alarmManager.set(AlarmManager.RTC, firstSchedule, pendingIntent);
    }
}
