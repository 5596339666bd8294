package com.talmetec.ggoolgang;

import android.os.Looper;

import com.talmetec.ggoolgang.activity.LoadingActivity;
import com.talmetec.ggoolgang.activity.LoginActivity;
import com.talmetec.ggoolgang.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.GgoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at a fresh replacement server started in-process (from stubs/server/data.json),
 * unless -Dggoolgang.server named a running one, and waits for the app's answers.
 */
public final class TestServer {
    private static final String GIVEN = System.getProperty("ggoolgang.server");
    private static final String DATA = "stubs/server/data.json";
    private static GgoolServer server;

    private TestServer() {
    }

    public static void start() throws IOException {
        if (GIVEN == null) {
            start(DATA);
        } else {
            stop();
            System.setProperty("ggoolgang.server", GIVEN);
        }
    }

    /** A fresh in-process server on another data file (also when -Dggoolgang.server is given). */
    public static void start(String dataFile) throws IOException {
        stop();
        server = GgoolServer.start(0, dataFile);
        System.setProperty("ggoolgang.server", "http://127.0.0.1:" + server.getPort() + "/ggoolgang/public/");
    }

    /** A fresh in-process server on a changed copy of the data, see {@link #data()}. */
    public static void start(JSONObject data) throws IOException {
        File file = File.createTempFile("ggoolgang-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        start(file.getPath());
    }

    /** The server's default data, to change and hand to {@link #start(JSONObject)}. */
    public static JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** A rule that starts the server before each test and stops it after. */
    public static ExternalResource perTest() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                start();
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("no answer in time");
    }

    /** Starts the app from its launcher screen, as a user does, and returns the LoginActivity it opens. */
    public static LoginActivity launchToLogin() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LoginActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the MainActivity (set up) that LoginActivity opens after the launch: by itself for a
     * stored user id, else after a tap on the no-account view.
     */
    public static ActivityController<MainActivity> launchToMain() {
        LoginActivity login = launchToLogin();
        if (shadowOf(login).peekNextStartedActivity() == null) {
            login.findViewById(R.id.LoginActivity_vLoginWithNone).performClick();
        }
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }
}
