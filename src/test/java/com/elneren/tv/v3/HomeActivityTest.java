/*
 * Opens HomeActivity while signed in and checks three things. The account line must show the
 * expiry, which is also stored. The live format toggle must change and save its choice. Logging
 * out must return to a login screen that no longer signs in by itself.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void statusFormatAndLogout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // UTC makes the expiry text independent of the machine's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        TestHost.signIn(app);
        // Removing both keys shows that the expiry is written from the fetched status and that the
        // format starts at its default.
        Api.prefs(app).edit().remove("exp").remove("liveFormat").commit();
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.await(() -> h.infoView.getText().toString().contains("Expires: 2030-01-01"));
        assertEquals("1893456000", Api.prefs(app).getString("exp", ""));

        assertEquals("Live: TS", h.formatButton.getText().toString());
        h.formatButton.performClick();
        assertEquals("Live: HLS", h.formatButton.getText().toString());
        // HLS is stored as the m3u8 extension.
        assertEquals("m3u8", Api.prefs(app).getString("liveFormat", ""));
        h.formatButton.performClick();
        assertEquals("Live: TS", h.formatButton.getText().toString());

        ArrayList<View> found = new ArrayList<>();
        h.getWindow().getDecorView().findViewsWithText(found, "Log out", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(h.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // A fresh login screen stays open and the user name is empty, so the saved login was
        // cleared.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertEquals("", Api.user);
    }
}
