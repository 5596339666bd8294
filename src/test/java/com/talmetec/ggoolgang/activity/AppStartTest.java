package com.talmetec.ggoolgang.activity;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.talmetec.ggoolgang.TestServer;
import com.talmetec.ggoolgang.data.CommonData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void launcherAsksCommonInfoAndSemestersThenOpensLogin() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.talmetec.ggoolgang");
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        final LoadingActivity activity = controller.get();

        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(CommonData.getInstance().getAllSemester());
        assertEquals("2022년 1학기", CommonData.getInstance().getSemesterName(221));
    }
}
