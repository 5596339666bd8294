/*
 * Robolectric tests for choosing a university in SelectUnivActivity, each with its own server. The
 * list loads three universities and a search box filters them. A row click asks for confirmation
 * in an AlertDialog, and the tests confirm it, then check where the screen goes next and what the
 * server reports through ConnectServer.getAllUniv. The paths covered are changing university from
 * the settings page, a choice made after the server is stopped, and a first choice preceded by a
 * request for a new university name.
 */
package com.talmetec.ggoolgang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmetec.ggoolgang.LoggedInApp;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.fragment.SettingFragment;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.vo.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectUnivTest {

    @Rule
    public final ExternalResource server = TestServer.perTest();

    /**
     * Queries the server directly and waits until the callback has stored the result; the
     * one-element array lets the lambda assign it. optJSONArray yields null if there is no "univ"
     * key.
     */
    private static JSONArray serverUnivs(SelectUnivActivity screen) {
        JSONObject[] answer = {null};
        ConnectServer.getAllUniv(screen, (cmd, result, params) -> answer[0] = (JSONObject) result);
        TestServer.await(() -> answer[0] != null);
        return answer[0].optJSONArray("univ");
    }

    private static ListView loadedList(SelectUnivActivity screen) {
        ListView list = screen.findViewById(R.id.SelectUnivActivity_lvUnivList);
        // Three universities in the adapter mark the end of loading.
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    private static void confirm(SelectUnivActivity screen) {
        // Presses the latest alert's positive button, then idles the looper so work posted by the
        // click runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
    }

    @Test
    public void settingsRowChangesUniversityFromTheFilteredServerList() throws JSONException {
        // LoggedInApp.start returns the intent that MainActivity is built with.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedInApp.start("1001")).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling after moving to page 2 lets SettingFragment attach so findPreference can find the
        // row.
        shadowOf(main.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                Preference row = ((SettingFragment) f).findPreference("prefConvertUniv");
                // Invoking the row's listener directly must start SelectUnivActivity with
                // isConvertUniv set to true.
                row.getOnPreferenceClickListener().onPreferenceClick(row);
            }
        }
        Intent change = shadowOf(main).getNextStartedActivity();
        assertTrue(change.getBooleanExtra("isConvertUniv", false));
        SelectUnivActivity screen = Robolectric.buildActivity(SelectUnivActivity.class, change).setup().get();
        ListView list = loadedList(screen);

        ((EditText) screen.findViewById(R.id.SelectUnivActivity_etSearchText)).setText("가 람");
        // The spaced query narrows three universities to one.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        confirm(screen);
        TestServer.await(screen::isFinishing);
        // A change of university restarts through LoadingActivity and also finishes MainActivity,
        // whereas a first choice goes straight to MainActivity.
        assertEquals(LoadingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        JSONObject garam = serverUnivs(screen).getJSONObject(1);
        assertEquals("가람대학교", garam.getString("univname"));
        // Index 1 of the server's list is the chosen university, and its user count afterwards is
        // 3.
        assertEquals("3", garam.getString("usercount"));
    }

    @Test
    public void choiceWithNoAnswerShowsTheNetworkErrorAndStays() {
        LoggedInApp.start("5001");
        SelectUnivActivity screen = Robolectric.buildActivity(SelectUnivActivity.class).setup().get();
        ListView list = loadedList(screen);
        // Stopping the server after loading makes the confirmed choice fail; the screen must show
        // error_008 and stay open.
        TestServer.stop();
        shadowOf(list).performItemClick(2);
        confirm(screen);
        TestServer.await(() -> screen.getString(R.string.error_008).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void firstChoiceIsSentAndTheRequestRowSendsANewName() throws JSONException {
        LoggedInApp.start("5001");
        SelectUnivActivity screen = Robolectric.buildActivity(SelectUnivActivity.class).setup().get();
        ListView list = loadedList(screen);

        // The request row opens a dialog whose view is an EditText; confirming sends the typed
        // name, and a success toast follows.
        screen.findViewById(R.id.SelectUnivActivity_llAddRequest).performClick();
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(request).getView()).setText("새빛대학교");
        confirm(screen);
        TestServer.await(() -> "등록 요청 성공".equals(ShadowToast.getTextOfLatestToast()));

        // Position 2 is the university with id 1, which the User singleton holds after this first
        // choice.
        shadowOf(list).performItemClick(2);
        confirm(screen);
        TestServer.await(screen::isFinishing);
        assertEquals(1, User.getInstance().getUnivId());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject hanbit = serverUnivs(screen).getJSONObject(0);
        assertEquals("한빛대학교", hanbit.getString("univname"));
        // Index 0 of the server's list is that university, now with a user count of 5.
        assertEquals("5", hanbit.getString("usercount"));
    }
}
