/*
 * Tests the settings page of MainActivity against a per-test server. A test opens the main screen,
 * triggers a preference row's click listener and takes the intent it started. It runs
 * SubSettingActivity from that intent, presses back and delivers the result to MainActivity as the
 * framework would. It then checks stored preferences, preference summaries, scheduled alarms and
 * redrawn views. open sets controller, main and settings, and the other helpers read them, so open
 * must run first in every test.
 */
package com.talmetec.ggoolgang.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.activity.LoadingActivity;
import com.talmetec.ggoolgang.activity.MainActivity;
import com.talmetec.ggoolgang.activity.SubSettingActivity;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These three fields are null until open runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SettingFragment settings;

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Test
    public void displaySettingIsStoredShownAndRedrawsTimetable() {
        open();
        // sub checks that the display row started SubSettingActivity with fragment extra 4.
        Intent started = click("prefScreenDisplay");
        SubSettingActivity sub = sub(started, 4);
        sub.findViewById(R.id.selectDisplayFragment_rbTime24).performClick();
        sub.findViewById(R.id.selectDisplayFragment_cbSat).performClick();
        back(started, sub);

        // Choosing 24-hour time and Saturday is expected to store display value 4, Saturday on and
        // Sunday off, and to show both in the row's summary.
        assertEquals(4, MySharedPreferences.GetDisplay(app));
        assertTrue(MySharedPreferences.GetSat(app));
        assertFalse(MySharedPreferences.GetSun(app));
        assertEquals(app.getString(R.string.display_24) + " / 토", settings.findPreference("prefScreenDisplay").getSummary());
        // day header: 6 days, each with its line; hour column: 24 hours, each with its line
        assertEquals(12, ((ViewGroup) main.findViewById(R.id.timetable_llTimetableHeader)).getChildCount());
        // 24 hour labels, each followed by a line, gives 48 children.
        assertEquals(48, ((ViewGroup) main.findViewById(R.id.timetable_llTimetableTime)).getChildCount());
    }

    @Test
    public void reminderSettingIsStoredAndSetsOneAlarmPerClassTime() {
        open();
        // One subject with two class times, on days 0 and 2.
        DBManager.registSubject(main, new Subject(-1, "자료구조", "김영수", new ArrayList<>(Arrays.asList(
                new SubjectTime(0, "09:00", "10:15", "공학관 301"), new SubjectTime(2, "13:00", "14:15", "공학관 302"))), "#33cccc"));
        Intent started = click("lpReminder");
        SubSettingActivity sub = sub(started, 6);
        ((RadioGroup) sub.findViewById(R.id.selectReminderFragment_rgReminder)).findViewById(2).performClick();
        back(started, sub);

        assertEquals(2, MySharedPreferences.GetReminder(app));
        List<Intent> alarms = reminders();
        // One alarm per class time. Sorted by request code, the 09:00 class comes first and the
        // 13:00 class second.
        assertEquals(2, alarms.size());
        assertEquals(9, alarms.get(0).getIntExtra("startH", 0));
        assertEquals(13, alarms.get(1).getIntExtra("startH", 0));
        for (Intent reminder : alarms) {
            assertEquals(10, reminder.getIntExtra("reminderMin", 0));
            assertEquals("자료구조", reminder.getStringExtra("title"));
        }
        assertEquals("10분 전", settings.findPreference("lpReminder").getSummary());
    }

    @Test
    public void chosenSemesterReloadsMySubjectsAndSchedulesFromServer() {
        // The user id and semester are stored before open, so the semester row's summary is filled
        // from them at start.
        DBManager.insertUserId(app, "1001", 1);
        MySharedPreferences.SetMySemester(app, 212);
        open();
        assertEquals("2021년 2학기", settings.findPreference("lpSemester").getSummary());
        // The guide is visible because no subjects are stored yet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.timetableFragment_guide).getVisibility());
        Intent started = click("lpSemester");
        SubSettingActivity sub = sub(started, 5);
        RadioGroup semesters = sub.findViewById(R.id.selectSemesterFragment_rgSemester);
        List<String> names = new ArrayList<>();
        // Only RadioButton children are collected; any other child of the group is skipped.
        for (int i = 0; i < semesters.getChildCount(); i++) {
            if (semesters.getChildAt(i) instanceof RadioButton) names.add(((TextView) semesters.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("2021년 1학기", "2021년 2학기", "2022년 1학기"), names);
        // The radio buttons use semester codes as ids. 212 is checked now, 221 is clicked next,
        // and 221 is read back as the stored semester afterwards.
        assertEquals(212, semesters.getCheckedRadioButtonId());

        semesters.findViewById(221).performClick();
        // Choosing a semester loads its subjects and schedules from the server in the background.
        // await waits until both counts are reached.
        TestServer.await(() -> DBManager.getMySubject(app).size() == 4);
        TestServer.await(() -> DBManager.getMySchedule(app).size() == 20);
        // Back is pressed only after the data has arrived, so the guide check below sees the new
        // subjects.
        back(started, sub);
        assertEquals(221, MySharedPreferences.GetMySemester(app));
        assertEquals("2022년 1학기", settings.findPreference("lpSemester").getSummary());
        assertEquals(View.GONE, main.findViewById(R.id.timetableFragment_guide).getVisibility());

        // the subjects still arrive when the screen is closed before the server answers
        ActivityController<SubSettingActivity> again = Robolectric.buildActivity(SubSettingActivity.class, click("lpSemester")).setup();
        again.get().findViewById(212).performClick();
        again.pause().stop().destroy();
        TestServer.await(() -> DBManager.getMySubject(app).size() == 1);
    }

    @Test
    public void versionInfoShowsBothVersionsAndTheUpdateNotice() throws Exception {
        // The server data is changed to report a newer last version before the server starts and
        // the main screen opens.
        JSONObject data = TestServer.data();
        data.getJSONObject("commoninfo").put("lastversion_android", "1.2.0");
        TestServer.start(data);
        open();
        SubSettingActivity sub = sub(click("prefVersion"), 3);

        assertEquals("1.1.5", ((TextView) sub.findViewById(R.id.selectVersionFragment_tvVersionNow)).getText().toString());
        assertEquals("1.2.0", ((TextView) sub.findViewById(R.id.selectVersionFragment_tvVersionNew)).getText().toString());
        // The new-version marker and the update message show because 1.2.0 is newer than 1.1.5.
        assertEquals(View.VISIBLE, sub.findViewById(R.id.selectVersionFragment_ivNew).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.selectVersionFragment_tvUpdatingMsg1).getVisibility());
        sub.findViewById(R.id.selectVersionFragment_llUpdating).performClick();
        assertEquals("market://details?id=com.talmetec.ggoolgang", shadowOf(sub).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackMailAndRateTheAppSendTheirIntents() {
        open();
        // The feedback row starts a chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = click("prefSendEmail");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.1.5"));

        Intent review = click("prefReview");
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.talmetec.ggoolgang", review.getDataString());
    }

    @Test
    public void deleteAccountClearsDataSettingsAndRemindersAndRestarts() {
        open();
        // Reminders are switched on before the subject is registered, so registering it schedules
        // one reminder.
        MySharedPreferences.SetReminder(app, 2);
        DBManager.registSubject(main, new Subject(-1, "자료구조", "김영수", new ArrayList<>(Arrays.asList(
                new SubjectTime(0, "09:00", "10:15", "공학관 301"))), "#33cccc"));
        assertEquals(1, reminders().size());

        PreferenceCategory account = (PreferenceCategory) settings.findPreference("prefCategoryAccount");
        // The delete row is taken as the last preference of the account category, and its title is
        // checked.
        Preference delete = account.getPreference(account.getPreferenceCount() - 1);
        assertEquals("탈퇴", delete.getTitle());
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the dialog. The deletion finishes asynchronously, so await polls until the
        // stored user id is null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> DBManager.getUserId(app) == null);

        assertEquals("탈퇴가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        // After deletion, subjects, semester, reminder setting and reminder alarms are all
        // cleared. The app restarts at LoadingActivity and MainActivity finishes.
        assertTrue(DBManager.getMySubject(app).isEmpty());
        assertEquals(0, MySharedPreferences.GetMySemester(app));
        assertEquals(0, MySharedPreferences.GetReminder(app));
        assertTrue(reminders().isEmpty());
        assertEquals(LoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Launches to MainActivity and keeps the SettingFragment found among its fragments. If none is
     * found, settings stays null and later lookups throw.
     */
    private void open() {
        controller = TestServer.launchToMain();
        main = controller.get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) settings = (SettingFragment) f;
        }
    }

    /**
     * Calls the row's click listener directly instead of clicking a view. Returns the next
     * activity MainActivity started, or null if it started none.
     */
    private Intent click(String key) {
        Preference row = settings.findPreference(key);
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets SubSettingActivity with the expected fragment extra (-1 if
     * the extra is absent). It pauses MainActivity as if the new screen covered it, then builds
     * and starts the sub-activity.
     */
    private SubSettingActivity sub(Intent started, int fragment) {
        assertEquals(SubSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fragment, started.getIntExtra("SUB_SETTING_FRAGMENT", -1));
        controller.pause();
        return Robolectric.buildActivity(SubSettingActivity.class, started).setup().get();
    }

    /**
     * onBackPressed must finish the sub-activity. Its result code and intent are then handed to
     * MainActivity as the result for the started intent. Resuming and idling the main looper
     * afterwards lets posted updates run before the assertions.
     */
    private void back(Intent started, SubSettingActivity sub) {
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reminder alarms set, in order of their request codes (the widgets set alarms too). */
    private List<Intent> reminders() {
        // A TreeMap keyed by request code returns the intents in code order. If two alarms share a
        // code, the later one replaces the earlier.
        TreeMap<Integer, Intent> found = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The weekly interval together with the reminder action keeps only reminder alarms and
            // leaves out widget update alarms.
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY * 7 && "com.talmetec.ggoolgang.Reminder".equals(intent.getAction())) {
                found.put(shadowOf(alarm.operation).getRequestCode(), intent);
            }
        }
        return new ArrayList<>(found.values());
    }
}
