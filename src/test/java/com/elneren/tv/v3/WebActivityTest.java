/*
 * Starts WebActivity and takes the object it exposes to page script under the name Android, then
 * calls it directly. Saving the login must update both the in-memory and the stored credentials.
 * Queueing one item and starting at index 0 must open PlayerActivity with that item in
 * PlaylistNavigator.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.tv.ui.PlaylistNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void pageGetsTheBridgeAndItsCallsWork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestHost.pointAt(app);
        WebActivity w = Robolectric.buildActivity(WebActivity.class).setup().get();
        ShadowWebView web = shadowOf(w.webView);
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        // Checks that the asset exists with content, not only that its URL was requested.
        assertTrue(w.getAssets().open("index.html").available() > 0);
        Bridge bridge = (Bridge) web.getJavascriptInterface("Android");

        bridge.saveLogin("demo", "secret");
        assertEquals("secret", Api.pass);
        assertEquals("demo", Api.prefs(app).getString("user", ""));
        // Positions are kept as pos_ or dur_ followed by kind and id, and getPos joins the two
        // stored values with a comma.
        Api.prefs(app).edit().putLong("pos_vod_1001", 120000).putLong("dur_vod_1001", 5400000).commit();
        assertEquals("120000,5400000", bridge.getPos("vod", "1001"));

        bridge.queueClear();
        bridge.queueAdd("1001", "Action Movie", "", "mp4", 0, 0);
        bridge.queueStart(0);
        assertEquals(PlayerActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertEquals("vod", PlaylistNavigator.items.get(0).kind);
        assertEquals("mp4", PlaylistNavigator.items.get(0).extension);
    }
}
