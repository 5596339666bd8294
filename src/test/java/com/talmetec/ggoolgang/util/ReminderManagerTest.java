/*
 * Tests ReminderManager through Robolectric's shadow AlarmManager. With a reminder setting stored,
 * registering a subject schedules one alarm per class time for ReminderReceiver, triggered the
 * chosen minutes before the next start and repeating weekly. reminderSeconds() collects those
 * alarms and nextOccurrence() computes the expected trigger. Switching the setting to 0 and
 * calling resetAllRemider must cancel every alarm, even after ReminderManager's static
 * pending-intent field has been cleared.
 */
package com.talmetec.ggoolgang.util;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.talmetec.ggoolgang.receiver.ReminderReceiver;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Reminder alarms by "week h:mm" of the class, each the trigger second. */
    private Map<String, Long> reminderSeconds() {
        Map<String, Long> found = new HashMap<>();
        // Other alarms may be scheduled, so only the intents aimed at ReminderReceiver are kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            if (!ReminderReceiver.class.getName().equals(sent.getComponent().getClassName())) continue;
            // Every reminder repeats once a week: 7 × 24 × 3600 × 1000 ms.
            assertEquals(7 * 24 * 3600 * 1000L, alarm.interval);
            // The hours and minutes are printed as plain ints, so 09:00 gives the key "자료구조 9:0".
            found.put(sent.getStringExtra("title") + " " + sent.getIntExtra("startH", -1) + ":" + sent.getIntExtra("startM", -1),
                    alarm.triggerAtTime / 1000);
        }
        return found;
    }

    private static long nextOccurrence(int week, int h, int m, int minutesBefore) {
        ZonedDateTime now = ZonedDateTime.now();
        // Week 0 maps to DayOfWeek 1, Monday. Subtracting the minutes after the day is set lets a
        // class at 00:10 on Thursday (week 3) fall at 23:40 on Wednesday.
        ZonedDateTime t = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(week + 1)))
                .withHour(h).withMinute(m).withSecond(0).withNano(0).minusMinutes(minutesBefore);
        // nextOrSame can land earlier today, in which case the next occurrence is one week later.
        if (t.isBefore(now)) t = t.plusWeeks(1);
        return t.toEpochSecond();
    }

    @Test
    public void alarmsComeTheChosenMinutesBeforeEachNextClassAndStopWhenOff() throws ReflectiveOperationException {
        // The asserts below expect setting 4 to mean 30 minutes before the class.
        MySharedPreferences.SetReminder(app, 4);
        DBManager.registSubject(app, new Subject(-1, "자료구조", "김영수", new ArrayList<>(Arrays.asList(
                new SubjectTime(0, "09:00", "10:15", "A"), new SubjectTime(2, "13:30", "14:45", "A"),
                new SubjectTime(5, "18:00", "19:15", "A"), new SubjectTime(6, "23:00", "23:50", "A"))), "#33cccc"));
        // This class starts just after midnight, so its reminder falls on the previous day.
        DBManager.registSubject(app, new Subject(-1, "알고리즘", "이정민", new ArrayList<>(Arrays.asList(
                new SubjectTime(3, "00:10", "01:00", "B"))), "#33cccc"));

        Map<String, Long> alarms = reminderSeconds();
        // The first subject has four class times and the second has one, giving five alarms.
        assertEquals(5, alarms.size());
        assertEquals(nextOccurrence(0, 9, 0, 30), (long) alarms.get("자료구조 9:0"));
        assertEquals(nextOccurrence(2, 13, 30, 30), (long) alarms.get("자료구조 13:30"));
        assertEquals(nextOccurrence(5, 18, 0, 30), (long) alarms.get("자료구조 18:0"));
        assertEquals(nextOccurrence(6, 23, 0, 30), (long) alarms.get("자료구조 23:0"));
        assertEquals(nextOccurrence(3, 0, 10, 30), (long) alarms.get("알고리즘 0:10"));

        MySharedPreferences.SetReminder(app, 0);
        // After the setting is turned off, a reset must cancel the alarms rather than reschedule
        // them.
        ReminderManager.getInstance(app).resetAllRemider();
        assertTrue(reminderSeconds().isEmpty());

        // after a restart of the app the alarms set before are still turned off
        MySharedPreferences.SetReminder(app, 4);
        ReminderManager.getInstance(app).resetAllRemider();
        assertEquals(5, reminderSeconds().size());
        Field intents = ReminderManager.class.getDeclaredField("arPendingIntent");
        intents.setAccessible(true);
        intents.set(null, null);
        MySharedPreferences.SetReminder(app, 0);
        ReminderManager.getInstance(app).resetAllRemider();
        assertTrue(reminderSeconds().isEmpty());
    }
}
