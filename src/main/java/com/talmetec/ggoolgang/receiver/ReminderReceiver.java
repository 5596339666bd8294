/*
 * Handles two broadcasts. On boot completion it asks ReminderManager to reset every reminder. On
 * the app's reminder action it builds a class alert from the intent's extras, posts it as a
 * notification that opens LoadingActivity, and wakes the screen. The reminderID extra ties these
 * steps together, serving as both the notification ID and the PendingIntent request code.
 */
package com.talmetec.ggoolgang.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.LoadingActivity;
import com.talmetec.ggoolgang.util.MyLog;
import com.talmetec.ggoolgang.util.ReminderManager;

public class ReminderReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){

            MyLog.printLog("Reboot Completed - All Reminders are reset.");
            // All Reminders reset
            ReminderManager.getInstance(context).resetAllRemider();
        }
        else if("com.talmetec.ggoolgang.Reminder".equals(intent.getAction())){

            // Missing extras fall back to null for strings and 0 for numbers, so an alert without
            // reminderID shares ID 0 with any other such alert.
            String title = intent.getStringExtra("title");
            int startH = intent.getIntExtra("startH", 0);
            int startM = intent.getIntExtra("startM", 0);
            int week = intent.getIntExtra("week", 0);
            String room = intent.getStringExtra("room");
            int reminderMin = intent.getIntExtra("reminderMin", 0);
            int nId = intent.getIntExtra("reminderID", 0);

            NotificationManager notificationManager =(NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 알림창 클릭 시 이벤트 생성
            Intent appIntent = new Intent(context, LoadingActivity.class);
            appIntent.putExtra("notificationId", nId);//전달할 값
            // If LoadingActivity is already on top it is reused rather than started again, and
            // activities above an existing instance are cleared.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // A distinct request code per reminder keeps separate pending intents;
            // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists for the same
            // code.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, nId,
                    appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Alert Content 설정
            String strContentTitle = title + " - " + reminderMin + "분 전";
            // For example, startH 9, startM 0 and room A101 give "9시, A101", while startM 30 gives
            // "9시 30분부터 시작, A101".
            String strContentText =
                    startH + "시" +
                            (startM == 0 ? ", " : " " + startM + "분부터 시작, ") +
                            room;
            String strTickerText = "수업 알림 - " + title;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentTitle(strContentTitle)
                    .setContentText(strContentText)
                    .setTicker(strTickerText)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.app_icon))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_VIBRATE |
                                Notification.DEFAULT_LIGHTS |
                                Notification.DEFAULT_SOUND);

            // Posting with the same nId replaces an earlier notification for that reminder instead
            // of adding another.
            notificationManager.notify(nId, builder.build());

            // WakeUp from Sleeping
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE,
                    "hello");
            // The 15000 ms timeout releases the lock after 15 seconds with no explicit release;
            // ACQUIRE_CAUSES_WAKEUP turns the screen on and ON_AFTER_RELEASE keeps it lit briefly
            // afterwards.
            mWakeLock.acquire(15000);
        }
    }
}
