package com.talmetec.ggoolgang;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.talmetec.ggoolgang.activity.MainActivity;
import com.talmetec.ggoolgang.data.CommonData;
import com.talmetec.ggoolgang.fragment.SchedulesFragment;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.Notice;
import com.talmetec.ggoolgang.vo.Semester;
import com.talmetec.ggoolgang.vo.Univ;
import com.talmetec.ggoolgang.vo.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user whose id is saved (launcher, then LoginActivity's saved-id login) and
 * stores that user's subjects and schedules from the server as the semester reload does.
 */
public final class LoggedInApp {
    private LoggedInApp() {
    }

    /** Returns the MainActivity intent LoginActivity sent. */
    public static Intent start(String userId) {
        Context ctx = RuntimeEnvironment.getApplication();
        DBManager.insertUserId(ctx, userId, User.LOGIN_TYPE_WITH_NONE);
        Intent main = shadowOf(TestServer.launchToLogin()).getNextStartedActivity();
        boolean[] stored = {false};
        ConnectServer.getUserSubject(ctx, (cmd, result, params) -> {
            DBManager.updateMySubject(ctx, (JSONObject) result);
            DBManager.insertMySchedule(ctx, (JSONObject) result);
            stored[0] = true;
        }, User.getInstance().getUserId());
        TestServer.await(() -> stored[0]);
        return main;
    }

    /**
     * Logs in as LoginActivity's no-account login does, at the given university, after an app
     * start that brought no active notice.
     */
    public static void signIn(Univ univ) {
        CommonData.getInstance().setNotice(new Notice(false, 0, 0, ""));
        User.getInstance().setLoginInfo(1, "1234", "대학생", univ,
                new Semester(RuntimeEnvironment.getApplication(), 221), "#ff33ff", "test");
    }

    /** Swipes MainActivity to page 1 and returns its SchedulesFragment. */
    public static SchedulesFragment schedulesPage(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(main.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchedulesFragment) return (SchedulesFragment) f;
        }
        return null;
    }
}
