/*
 * Shares one stub server, started on first use, across every test in the run. It also puts the
 * app's global state into the shape the screens expect: the host preference and Host.baseUrl, then
 * the stored and in-memory credentials. await drives Robolectric's paused main looper while
 * polling, so work posted back to the UI thread actually runs.
 */
package com.elneren.tv.v3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: one stub server for the whole run, and the app pointed at it as a user would have it. */
public final class TestHost {
    /**
     * Created once by url() and reused by every later call, including calls from other test
     * classes.
     */
    private static StubServer server;

    /**
     * synchronized so two first calls cannot start two servers.
     */
    public static synchronized String url() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server.url();
    }

    /** The host setting that Host.init reads, and the base URL it gives. */
    public static void pointAt(Context context) throws Exception {
        String url = url();
        // commit() writes synchronously, so the setting is in place before an activity reads it.
        context.getSharedPreferences("maxhost", 0).edit().putString("host", url).commit();
        Host.baseUrl = url;
    }

    /** The state after a sign-in with the stub server's account. */
    public static void signIn(Context context) throws Exception {
        pointAt(context);
        Api.prefs(context).edit().putString("user", "demo").putString("pass", "secret").commit();
        Api.user = "demo";
        Api.pass = "secret";
    }

    public static void signOut() {
        Api.user = "";
        Api.pass = "";
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task already due on the paused main looper; without this, results posted
            // to the UI thread would never arrive and the condition could not turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
