/*
 * Robolectric test of login without an account. LoadingActivity hands off to LoginActivity, whose
 * no-account button stores a user id through DBManager, sets it on the User singleton, opens
 * MainActivity and finishes. The singleton's id is then cleared and a second LoginActivity is
 * built from the same intent. It must hide the button, go straight to MainActivity and restore the
 * id from storage.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.vo.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final ExternalResource server = TestServer.perTest();

    @Test
    public void noAccountLoginIsStoredAndNextStartLogsInByItself() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // LoadingActivity starts the next screen only after its own loading, so the test waits
        // until a started intent is queued.
        TestServer.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(loading).getNextStartedActivity();
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        View noAccount = first.findViewById(R.id.LoginActivity_vLoginWithNone);
        assertEquals(View.VISIBLE, noAccount.getVisibility());
        // Before the click nothing has been started; on first run the screen waits for the user.
        assertNull(shadowOf(first).peekNextStartedActivity());

        noAccount.performClick();
        assertEquals("1234", DBManager.getUserId(first).getAsString("userid"));
        assertEquals("1234", User.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Clearing the in-memory id leaves only the stored one, so the id reappearing after the
        // second screen shows it came from storage.
        User.getInstance().setUserId(null);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.LoginActivity_vLoginWithNone).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1234", User.getInstance().getUserId());
        assertTrue(next.isFinishing());
    }
}
