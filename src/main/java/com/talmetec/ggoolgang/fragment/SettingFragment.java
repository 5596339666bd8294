/*
 * Builds the settings screen from a preference XML resource and wires each entry to a sub screen,
 * an outside app or an account action. Entries that open SubSettingActivity for a result come back
 * through onActivityResult, which refreshes their summaries and raises stored modify flags that
 * other screens read when they resume. Logout and withdrawal both end in logout, which clears the
 * local database, the user singleton and the stored preferences before restarting at
 * LoadingActivity. Withdrawal goes to the server first and only continues from reqResult once the
 * reply reports success. The preferences must be loaded in onCreate before init looks them up in
 * onActivityCreated.
 */
package com.talmetec.ggoolgang.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.preference.PreferenceFragment;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.activity.LoadingActivity;
import com.talmetec.ggoolgang.activity.SelectUnivActivity;
import com.talmetec.ggoolgang.activity.SubSettingActivity;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.data.CommonData;
import com.talmetec.ggoolgang.exceptions.GgoolConverterException;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.preference.MySwitchPreference;
import com.talmetec.ggoolgang.preference.ProfilePreference;
import com.talmetec.ggoolgang.preference.SemesterPreference;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.GgoolConverter;
import com.talmetec.ggoolgang.util.MyLog;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.util.MySharedPreferences;
import com.talmetec.ggoolgang.util.ReminderManager;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Acts as the OnPostReqHandler for its own server calls, so the withdrawal and account-conversion
 * replies arrive in reqResult on this instance.
 */
public class SettingFragment extends PreferenceFragment implements OnPostReqHandler {

    SemesterPreference lpSemester;
    PreferenceCategory prefCategoryAccount;
    PreferenceCategory prefCategoryAdditional;
    PreferenceCategory prefCategoryDisplay;
    PreferenceCategory prefCategoryProfile;
    PreferenceCategory prefCategoryProfile2;
    PreferenceCategory prefCategoryVersion;
    MySwitchPreference prefConvertFacebook;
    Preference prefConvertUniv;
    Preference prefDeleteAccount;
    Preference prefInviteFriendUseFacebook;
    Preference prefInviteFriendUseKakao;
    Preference prefLogout;
    ProfilePreference prefProfile;
    Preference prefReminder;
    Preference prefReview;
    Preference prefScreenDisplay;
    Preference prefSendEmail;
    Preference prefVersion;
    /**
     * Holds the last withdrawal request so onDestroy can cancel it; only confirmDeleteAccount
     * assigns it.
     */
    SendPostReqAsyncTask sendPostReqAsyncTask;
    boolean isCallConvertFacebook = false;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the preference tree here so that the findPreference lookups in init, run later
        // from onActivityCreated, find their keys; a key absent from this resource would make init
        // fail with a NullPointerException.
        addPreferencesFromResource(R.xml.pref_setting);

        // initFacebook runs only for users who are not Facebook users; Facebook users instead get
        // the logout entry that init adds.
        if(!User.getInstance().isFacebookUser()) {
            initFacebook();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list view exists only once the fragment's view is created, which is why this styling
        // and init wait for onActivityCreated rather than onCreate.
        getListView().setPadding(0,0,0,0);
        getListView().setDivider(null);
        getListView().setVerticalScrollBarEnabled(false);

        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        isCallConvertFacebook = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Make sure that we cancel the request if it is running
        // when the activity is destroyed
        if (sendPostReqAsyncTask != null) {
            sendPostReqAsyncTask.cancel(true);
        }

    }


    /**
     * The request codes match the startSubSetting calls in init. RESULT_UPDATE means the sub screen
     * changed something. Any other result leaves the summaries as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A semester change refreshes the most: its own summary, the reminder summary, and both
        // the timetable and schedule modify flags. A display change refreshes only its summary and
        // the timetable flag.
        if (requestCode == CV.REQUEST_DISPLAY) {
            if (resultCode == CV.RESULT_UPDATE) {
                displayUpdate();
                updateTableInit();
            }
        } else if (requestCode == CV.REQUEST_SEMESTER) {
            if (resultCode == CV.RESULT_UPDATE) {
                semesterUpdate();
                setReminderTitle();
                updateTableInit();
                updateSchedule();
            }
        } else if (requestCode == CV.REQUEST_REMINDER) {
            if (resultCode == CV.RESULT_UPDATE) {
                setReminderTitle();
            }
        }
    }

    private void init() {

        //////////////////////////////////////////////////
        // Profile
        //////////////////////////////////////////////////
        prefCategoryProfile = (PreferenceCategory) findPreference("prefCategoryProfile");
        prefCategoryDisplay = (PreferenceCategory) findPreference("prefCategoryDisplay");
        prefCategoryAccount = (PreferenceCategory) findPreference("prefCategoryAccount");

        prefProfile = (ProfilePreference) findPreference("prefProfile");

        //////////////////////////////////////////////////

        // 화면 설정
        prefScreenDisplay = findPreference("prefScreenDisplay");
        // Display, semester and reminder open their sub screen for a result so onActivityResult
        // can refresh the summary; version uses the overload without a request code, so its screen
        // reports nothing back here.
        prefScreenDisplay.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                startSubSetting(CV.FRAGMENT_SELECT_DISPLAY, CV.REQUEST_DISPLAY);
                return true;
            }
        });
        // Fills the summary once on entry; later changes reach it only through onActivityResult.
        displayUpdate();

        // Looked up under the same key MySharedPreferences uses for the semester, as is the
        // reminder entry further down.
        lpSemester = (SemesterPreference) findPreference(MySharedPreferences.LP_SEMESTER);
        semesterUpdate();
        lpSemester.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startSubSetting(CV.FRAGMENT_SELECT_SEMESTER, CV.REQUEST_SEMESTER);
                return true;
            }
        });

        prefVersion = findPreference("prefVersion");
        prefVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startSubSetting(CV.FRAGMENT_SELECT_VERSION);
                return true;
            }
        });

        prefConvertUniv = findPreference("prefConvertUniv");
        prefConvertUniv.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                convertUniv();
                return true;
            }
        });

        prefReminder = findPreference(MySharedPreferences.LP_REMINDER);
        setReminderTitle();
        prefReminder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                startSubSetting(CV.FRAGMENT_SELECT_REMINDER, CV.REQUEST_REMINDER);
                return true;
            }
        });

        prefSendEmail = findPreference("prefSendEmail");
        prefSendEmail
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {
                        sendEmail();
                        return true;
                    }
                });

        prefReview = findPreference("prefReview");
        prefReview
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The market scheme hands the app's listing to a store app; when no app
                        // handles it, startActivity throws and a short message is shown instead of
                        // crashing.
                        intent.setData(Uri
                                .parse("market://details?id=com.talmetec.ggoolgang"));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            MyMessage.printMessage(getContext(), "플레이스토어 실행 오류");
                        }
                        return true;
                    }
                });

        // The logout entry is built in code and appended only for Facebook users, ahead of the
        // withdrawal entry that every user gets, so the order of the account category depends on
        // this check.
        if(User.getInstance().isFacebookUser()) {
            prefLogout = new Preference(getContext());
            prefLogout.setTitle("로그아웃");
            prefLogout.setLayoutResource(R.layout.preference_basic_line);
            prefLogout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    confirmLogout();
                    return true;
                }
            });
            prefCategoryAccount.addPreference(prefLogout);
        }

        prefDeleteAccount = new Preference(getContext());
        prefDeleteAccount.setTitle("탈퇴");
        prefDeleteAccount.setLayoutResource(R.layout.preference_basic);
        prefDeleteAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                confirmDeleteAccount();
                return true;
            }
        });
        prefCategoryAccount.addPreference(prefDeleteAccount);
    }

    private void convertFacebook() {
    }

    private void initFacebook() {
    }

    /**
     * Stores the host activity in the static SelectUnivActivity.beforeActivity before starting
     * that screen with isConvertUniv set to true, then slides it in from the right.
     */
    private void convertUniv() {
        Intent intent = new Intent(getActivity(), SelectUnivActivity.class);
        intent.putExtra("isConvertUniv", true);
        SelectUnivActivity.beforeActivity = getActivity();
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    private void semesterUpdate() {
        lpSemester.setSummary(User.getInstance().getMySemesterName());
    }

    private void displayUpdate() {
        // The stored display index selects a string resource from CV.DISPLAY_STRING, so it must
        // stay within that array's bounds.
        String displaySummary = getResources().getString(CV.DISPLAY_STRING[MySharedPreferences.GetDisplay(getContext())]);

        // The Sunday flag is consulted only when Saturday is on: Saturday off leaves the summary
        // bare whatever Sunday holds, Saturday and Sunday on append both days, and Saturday alone
        // appends one.
        if (!MySharedPreferences.GetSat(getContext())) {

        } else if (MySharedPreferences.GetSun(getContext())) {
            displaySummary += " / 토, 일";
        } else {
            displaySummary += " / 토";
        }
        prefScreenDisplay.setSummary(displaySummary);
    }

    private void updateTableInit() {
        // Raises the stored flag that TimetableFragment.onResume checks with
        // GetModifyTimeTableBase, so the timetable redraws when the user returns to it.
        MySharedPreferences.SetModifyTimeTableBase(getActivity());
    }

    private void updateSchedule() {
        MySharedPreferences.SetModifySchedule(getActivity());
    }

    private void setReminderTitle() {
        // The stored reminder value is used directly as an index into the reminder string array;
        // deleteAccount resets it to 0, the first entry.
        String title = getResources().getStringArray(R.array.reminder)[MySharedPreferences.GetReminder(getContext())];
        prefReminder.setSummary(title);
    }

    private void sendEmail() {
        // The blank lines at the top leave room for the user's message above the diagnostic block
        // of app version, device model, OS release and internal user id.
        String emailString = "\n\n\n\n\n\n";
        emailString += "아래 내용은 참고를 위해 자동 생성한 정보이므로 삭제하지 않으셔도 됩니다.\n";
        emailString += "------------------------------------------------------\n";
        emailString += "App Version: " + CommonData.getInstance().getAppVersionName() + "\n";
        emailString += "Device: " + Build.MODEL + "\n";
        emailString += "OS Version: " + Build.VERSION.RELEASE + "\n";
        emailString += "User: " + User.getInstance().getInternalUserId() + "\n";

        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        i.putExtra(Intent.EXTRA_TEXT, emailString);
        i.putExtra(Intent.EXTRA_SUBJECT, "[꿀강] 사용자 문의 사항");
        i.setType("text/plain");
        // The chooser lets the user pick any app that accepts a plain-text ACTION_SEND.
        startActivity(Intent.createChooser(i, "메일보내기에 사용할 앱을 선택하세요"));
    }

    private void confirmLogout() {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("로그아웃");
        ad.setMessage("로그아웃 하시겠습니까?");
        ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int it) {
                logout();
            }
        });
        ad.setNegativeButton("취소", null);
        ad.create().show();
    }

    private void logout() {
        // Local data and the user singleton are cleared and the preferences reset before
        // LoadingActivity starts, so the new screen sees a logged-out state; finishing the host
        // then closes this settings screen.
        DBManager.logout(getActivity());

        User.getInstance().setLogout();

        MySharedPreferences.InitPreferences(getActivity());
        startActivity(new Intent(getActivity(), LoadingActivity.class));
        getActivity().finish();
    }

    private void confirmDeleteAccount() {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("탈퇴");
        ad.setMessage("꿀강에 저장된 모든 정보가 삭제되며,\n탈퇴 이후 복구가 불가능합니다.\n탈퇴 하시겠습니까?");
        ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int it) {
                // The request goes out with this fragment as handler; nothing local is deleted
                // until reqResult sees a successful CMD_DELETE_USER reply.
                sendPostReqAsyncTask = ConnectServer.deleteAccount(getContext(), SettingFragment.this, User.getInstance().getUserId());
            }
        });
        ad.setNegativeButton("취소", null);
        ad.create().show();
    }

    private void deleteAccount() {
        // logout runs first and resets the stored preferences, so the reminder value is written
        // back to 0 afterwards, along with removing every scheduled reminder.
        logout();

        ReminderManager.getInstance(getContext()).removeAllRemider();
        MySharedPreferences.SetReminder(getContext(), 0);
    }

    /**
     * Cancelling unchecks the switch that opened the dialog, so it does not stay on when no
     * conversion happened.
     */
    private void confirmConvertFacebook(final MySwitchPreference preference) {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("페이스북 연동");
        ad.setMessage("페이스북 연동을 하시겠습니까?");
        ad.setPositiveButton("페이스북 계정 연동",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int it) {
                        convertFacebook();
                    }
                });
        ad.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int it) {
                preference.setChecked(false);
            }
        });
        ad.create().show();
    }

    /**
     * Used for screens that report nothing back; onActivityResult never hears from them.
     */
    private void startSubSetting(int id) {
        Intent intent = new Intent(getActivity(), SubSettingActivity.class);
        intent.putExtra(CV.FRAGMENT_SUB_SETTING_TAG, id);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The request code comes back unchanged in onActivityResult, which is how the display,
     * semester and reminder results are told apart.
     */
    private void startSubSetting(int id, int requestCode) {
        Intent intent = new Intent(getActivity(), SubSettingActivity.class);
        intent.putExtra(CV.FRAGMENT_SUB_SETTING_TAG, id);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * CMD_CONVERT_USER and CMD_DELETE_USER both log out once the server reports success, each with
     * its own message; CMD_DELETE_USER, the withdrawal, also removes the reminders. Any other code
     * is ignored. The response is expected to be a JSONObject.
     */
    @Override
    public void reqResult(int requestCode, Object responseObject, ArrayList<NameValuePair> parameter) {
        switch (requestCode) {
            case PostData.CMD_CONVERT_USER:
                if (PostData.checkSuccess(getContext(), (JSONObject) responseObject)) {
                    MyMessage.printMessage(getContext(), R.string.info_003);
                    logout();
                }
                break;
            case PostData.CMD_DELETE_USER:
                if (PostData.checkSuccess(getContext(), (JSONObject) responseObject)) {
                    MyMessage.printMessage(getContext(), R.string.info_004);
                    deleteAccount();
                }
                break;

        }
    }

    /**
     * Builds one Subject from text and sends it to the server. timeStringList holds
     * comma-separated entries of the form DAY START-END ROOM; for example "X 9:00-10:30 R1" gives
     * start "9:00", end "10:30" and room "R1".
     */
    public void sendBulkSubject(String title, String professor, String timeStringList) {
        Subject subject = new Subject();
        subject.setTitle(title.trim());
        subject.setProfessorName(professor.trim());

        String[] timeStringArray = timeStringList.split(",");
        for (int i = 0; i < timeStringArray.length; i++) {
            MyLog.printLog(timeStringArray[i]);
            // The split is on single spaces and trimming happens only per part, so an entry must
            // not begin with a space: " X 9:00-10:30 R1" splits to an empty first part, the time
            // is then read from "X", which has no dash, and timeArray[1] throws. An entry without
            // a room also throws.
            String[] timeString = timeStringArray[i].split(" ");

            timeString[0] = timeString[0].trim();
            // The day is the index of the matching name in CV.TimeTableFragment_Day; an unknown
            // name leaves it 0, and if the array held a name twice the last index would win.
            int day = 0;
            for (int j = 0; j < CV.TimeTableFragment_Day.length; j++) {
                if (CV.TimeTableFragment_Day[j].equals(timeString[0])) {
                    day = j;
                }
            }

            String[] timeArray = timeString[1].split("-");
            String startTime = timeArray[0].trim();
            String endTime = timeArray[1].trim();
            String room = timeString[2].trim();
            subject.getSubjectTime().add(new SubjectTime(day, startTime, endTime, room));
        }

        try {
            // A conversion failure is only printed and the subject is not sent; the server reply
            // goes to reqResult, whose switch acts only on the conversion and withdrawal codes.
            ConnectServer.addManually(getContext(), this, (JSONObject) GgoolConverter.convert(subject, JSONObject.class),
                    User.getInstance().getUserId(), User.getInstance().getUnivId());
        } catch (GgoolConverterException e) {
            e.printStackTrace();
        }
    }

    public void insertBulk() {
    }

    private void inviteFriendUseFacebook() {
    }

    private void inviteFriendUseKakao() {
    }

    private void updateUI() {
    }
}
