/*
 * Schedules and cancels weekly reminder alarms for subject times. resetAllRemider cancels what is
 * set, then reads the reminder offset from preferences and, unless it is zero, creates one
 * repeating RTC_WAKEUP broadcast to ReminderReceiver per subject time, with request codes counting
 * up from 0. The static list of pending intents is shared by set and remove; when it is null,
 * removal rebuilds it by probing those codes.
 */
package com.talmetec.ggoolgang.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.receiver.ReminderReceiver;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderManager {

	private static ReminderManager reminderManager = new ReminderManager();
	private Context context;

	/**
	 * The shared instance is created eagerly, so each call points it at the given context, which
	 * later service and database calls use.
	 */
	public static final ReminderManager getInstance(Context context) {

		if (reminderManager == null)
			reminderManager = new ReminderManager(context);
		else
			reminderManager.setContext(context);

		return reminderManager;
	}

	private ReminderManager() {
	}

	private ReminderManager(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Removal comes first: setting reuses codes from 0, so alarms above the new count would
	 * otherwise keep firing.
	 */
	public void resetAllRemider() {

		removeAllRemider();
		setAllReminder();
	}

	private void setAllReminder() {

		// The preference is an index into CV.REMINDER_TIME, not minutes; a mapped value of 0 turns
		// reminders off.
		int reminderTime = CV.REMINDER_TIME[MySharedPreferences
				.GetReminder(context)];

		if (reminderTime == 0)
			removeAllRemider();
		else
			setAllReminder(reminderTime);
	}

	private void setAllReminder(int minutesBefore) {

		MyLog.printLog("Remind before " + minutesBefore);

		ArrayList<Subject> arSubjectlist = DBManager.getMySubject(context);
		arPendingIntent = new ArrayList<PendingIntent>();

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Codes run 0, 1, 2… across all subject times with no gaps, which the probe in
		// removeAllRemider relies on.
		int pendingIntentID = 0;
		for (Subject subject : arSubjectlist) {

			String subjectTitle = subject.getTitle();

			for (SubjectTime subjectTime : subject.getSubjectTime()) {

				int week = subjectTime.getWeek();
				int startH = subjectTime.getStartH();
				int startM = subjectTime.getStartM();
				String room = subjectTime.getRoom();

				Intent intent = new Intent(context, ReminderReceiver.class);
				intent.setAction("com.talmetec.ggoolgang.Reminder");
				intent.putExtra("title", subjectTitle);
				intent.putExtra("startH", startH);
				intent.putExtra("startM", startM);
				intent.putExtra("room", room);
				intent.putExtra("reminderMin", minutesBefore);
				intent.putExtra("reminderID", pendingIntentID);

				// FLAG_UPDATE_CURRENT replaces the extras of a pending intent already registered
				// under the same code.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, pendingIntentID++, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, week + 2); // column = 0(mon)
																// ~
																// 6(sun), field
																// = 2(mon) ~
																// 8(sun)
				calendar.set(Calendar.HOUR_OF_DAY, startH);
				calendar.set(Calendar.MINUTE, startM);
				calendar.set(Calendar.SECOND, 0);
				// Shifts back by the offset, e.g. a 09:00 class with a 10 minute reminder fires at
				// 08:50 on that weekday.
				calendar.setTimeInMillis(calendar.getTimeInMillis()
						- (minutesBefore * 60000));

				// A time already past moves a week ahead, so the first alarm is not in the past;
				// 604800000 ms below is 7 days.
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
					calendar.add(Calendar.DAY_OF_WEEK, 7);
				}

				// repeat once a week
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), 604800000L,
						pendingIntent);

				arPendingIntent.add(pendingIntent);
			}
		}
	}

	/**
	 * The intents of the alarms set. After a restart it is null, and removeAllRemider finds the
	 * alarms set before by their request codes 0, 1, 2….
	 */
	private static ArrayList<PendingIntent> arPendingIntent;

	public void removeAllRemider() {

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (arPendingIntent == null) {
			arPendingIntent = new ArrayList<PendingIntent>();
			PendingIntent pendingIntent;
			// FLAG_NO_CREATE yields null when no match exists, so probing stops at the first
			// unused code; matching ignores extras.
			while ((pendingIntent = PendingIntent.getBroadcast(context, arPendingIntent.size(),
					new Intent(context, ReminderReceiver.class).setAction("com.talmetec.ggoolgang.Reminder"),
					PendingIntent.FLAG_NO_CREATE)) != null)
				arPendingIntent.add(pendingIntent);
		}

		for (PendingIntent mPendingIntent : arPendingIntent) {
			alarmManager.cancel(mPendingIntent);
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Also clears every notification this app has posted.
		notificationManager.cancelAll();
	}
}
