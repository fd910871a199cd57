/*
 * Checks that Host probes its stored list of base URLs in order, skips one that does not answer,
 * and keeps and saves the first that does, without the trailing slash. A local socket stands in as
 * the HTTP proxy to show that the list is not fetched over plain HTTP.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;

import android.content.Context;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    @Test
    public void probeSkipsADeadHostAndKeepsTheFirstThatAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = TestHost.url();
        app.getSharedPreferences("maxhost", 0).edit().putString("list", "http://127.0.0.1:1\n" + url + "/\n").commit();
        Host.baseUrl = "http://127.0.0.1:1";
        // Resetting done and the base URL makes run probe from the start.
        Host.done = false;
        // Any plain-HTTP fetch away from this machine goes through this socket, which answers nothing.
        try (ServerSocket proxy = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            try {
                new Host(app).run();
            } finally {
                // The properties are cleared in finally so the proxy setting cannot leak into
                // later tests.
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
            proxy.setSoTimeout(100);
            // No connection reaches the socket within 100 ms, so accept times out.
            assertThrows("the host list was fetched over cleartext", SocketTimeoutException.class, proxy::accept);
        }
        assertTrue(Host.done);
        assertEquals(url, Host.baseUrl);
        assertEquals(url, app.getSharedPreferences("maxhost", 0).getString("host", ""));
    }
}
