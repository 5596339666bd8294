/*
 * Robolectric tests of app start. LoadingActivity fetches common info and semesters from the test
 * server and then opens LoginActivity, unless common info demands a forced update or a maintenance
 * stop. Tests that need different server answers edit a copy of the default data and restart the
 * server on it before building the activity. awaitDialog waits for a dialog to appear, and ok
 * confirms it and then runs queued main-thread work.
 */
package com.talmetec.ggoolgang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.data.CommonData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Test
    public void launcherAsksCommonInfoAndSemestersThenOpensLogin() {
        // Resolves the manifest's launcher entry, so the test starts where a real launch does.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talmetec.ggoolgang");
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        final LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();

        // The server answers through a background task, so the main looper is pumped until an
        // activity start is queued.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(CommonData.getInstance().getAllSemester());
        // Semester 221 is looked up by id in the list loaded at start, and the expected name comes
        // from the server data.
        assertEquals("2022년 1학기", CommonData.getInstance().getSemesterName(221));
    }

    @Test
    public void newerForcedVersionShowsUpdateDialogAndSendsNothingMore() throws Exception {
        JSONObject data = TestServer.data();
        // Sets the forced version above the app's own, so LoadingActivity must stop at the update
        // dialog.
        data.getJSONObject("commoninfo").put("force_update_version_android", "1.2.0");
        TestServer.start(data);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        AlertDialog dialog = awaitDialog();
        assertEquals("새 버전이 나왔습니다. 업데이트 후 이용해 주세요.",
                shadowOf(dialog).getMessage().toString());
        // the common-info task is still the last one: no semester request went out
        assertSame(AsyncTask.Status.FINISHED, activity.sendPostReqAsyncTask.getStatus());
        ok(dialog);
        // The positive button opens the store page for the package.
        assertEquals("market://details?id=com.talmetec.ggoolgang",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // getNextStartedActivity consumes each start, so null here means nothing else was opened
        // after the store page, not even LoginActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maintenanceMessageClosesOnForceExitElseGoesOn() throws Exception {
        JSONObject data = TestServer.data();
        JSONObject maintenance = data.getJSONObject("commoninfo").getJSONObject("maintenance");
        maintenance.put("active", true).put("force_exit", true);
        TestServer.start(data);
        LoadingActivity closed = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertEquals("서버 점검 중입니다.", shadowOf(dialog).getMessage().toString());
        ok(dialog);
        // With force_exit set, confirming the dialog only closes the app.
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        maintenance.put("force_exit", false);
        TestServer.start(data);
        // The server restarts on the same data with force_exit off. Clearing dialogs first stops
        // awaitDialog from returning the first run's dialog.
        ShadowDialog.reset();
        LoadingActivity goesOn = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ok(awaitDialog());
        TestServer.await(() -> shadowOf(goesOn).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(goesOn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activeNoticeShowsItsOverlayOnMain() throws Exception {
        JSONObject data = TestServer.data();
        // The test checks only that this URL reaches the WebView as its last loaded URL.
        data.getJSONObject("commoninfo").getJSONObject("notice").put("activenotice", "Y")
                .put("noticeurl", "http://127.0.0.1:9/notice.html");
        TestServer.start(data);
        // launchToMain goes through LoadingActivity and LoginActivity, so the notice fetched at
        // start reaches MainActivity.
        MainActivity main = TestServer.launchToMain().get();

        View frame = main.findViewById(R.id.llNoticeFrame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("http://127.0.0.1:9/notice.html", shadowOf((WebView) main.findViewById(R.id.wvNotice)).getLastLoadedUrl());
        // The first notice button hides the overlay.
        main.findViewById(R.id.btnNoticeBtn0).performClick();
        assertEquals(View.GONE, frame.getVisibility());
    }

    private static AlertDialog awaitDialog() {
        // Returns once any dialog has been shown; the cast that follows expects it to be an
        // AlertDialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so whatever the click posted, such as a finish or a started activity, happens
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
