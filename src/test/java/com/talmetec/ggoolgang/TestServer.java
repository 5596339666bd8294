package com.talmetec.ggoolgang;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.GgoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at a fresh replacement server started in-process (from stubs/server/data.json),
 * unless -Dggoolgang.server named a running one, and waits for the app's answers.
 */
public final class TestServer {
    private static final String GIVEN = System.getProperty("ggoolgang.server");
    private static GgoolServer server;

    private TestServer() {
    }

    public static void start() throws IOException {
        stop();
        if (GIVEN != null) return;
        server = GgoolServer.start(0, "stubs/server/data.json");
        System.setProperty("ggoolgang.server", "http://127.0.0.1:" + server.getPort() + "/ggoolgang/public/");
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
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
}
