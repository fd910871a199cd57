package com.elneren.tv.v3;

import static org.junit.Assert.*;

import android.content.Context;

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
        Host.done = false;
        new Host(app).run();
        assertTrue(Host.done);
        assertEquals(url, Host.baseUrl);
        assertEquals(url, app.getSharedPreferences("maxhost", 0).getString("host", ""));
    }
}
