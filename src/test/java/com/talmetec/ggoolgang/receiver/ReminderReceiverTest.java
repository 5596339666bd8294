/*
 * Checks reminder alarms end to end. Registering a subject while reminders are on is expected to
 * schedule one alarm per class time, aimed at ReminderReceiver. Firing one alarm should show a
 * notification built from the subject and its class time. After all alarms are cancelled, a boot
 * broadcast should schedule them again. reminders picks out the alarms aimed at ReminderReceiver.
 */
package com.talmetec.ggoolgang.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Matches on the class name of the component in each alarm's saved intent, so alarms aimed at
     * other receivers are left out.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> reminders() {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (ReminderReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) found.add(alarm);
        }
        return found;
    }

    @Test
    public void alarmShowsClassNotificationAndBootSetsAlarmsAgain() {
        // Reminders are switched on before the subject is registered, so registering it schedules
        // the alarms.
        MySharedPreferences.SetReminder(app, 2);
        DBManager.registSubject(app, new Subject(-1, "자료구조", "김영수", new ArrayList<>(Arrays.asList(
                new SubjectTime(0, "09:30", "10:45", "공학관 301"), new SubjectTime(2, "09:00", "10:15", "공학관 302"))), "#33cccc"));
        assertEquals(2, reminders().size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : reminders()) {
            // Fires only the 09:30 class's alarm, picked by its startM extra of 30; -1 is the
            // default when the extra is missing.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("startM", -1) == 30)
                shadowOf(alarmManager).fireAlarm(alarm);
        }
        // The fired broadcast is delivered on the main looper, so idling lets the receiver post
        // its notification.
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("자료구조 - 10분 전", shadowOf(shown.get(0)).getContentTitle().toString());
        // The hour is shown without a leading zero, and the room without its stored space.
        assertEquals("9시 30분부터 시작, 공학관301", shadowOf(shown.get(0)).getContentText().toString());

        // Cancelling every reminder brings the count to zero, so the boot check below can only
        // pass if the boot broadcast schedules them again.
        for (ShadowAlarmManager.ScheduledAlarm alarm : reminders()) alarmManager.cancel(alarm.operation);
        assertEquals(0, reminders().size());
        // The boot broadcast is expected to schedule the alarms again from the stored subjects and
        // setting.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(2, reminders().size());
    }
}
