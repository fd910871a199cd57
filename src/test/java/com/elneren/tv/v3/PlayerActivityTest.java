/*
 * Runs PlayerActivity against the signed-in test host. It checks live zapping, retries on a dead
 * channel, resuming movies, releasing the engine on stop, aspect modes, controls that hide
 * themselves, the web side panel and track choice in the info dialog. start stores the live
 * format, builds a playlist of items named N plus their id and opens the activity. open and
 * restart keep the ActivityController in c so that tearDown destroys whichever activity is
 * current. The Looper helpers advance simulated time on the main looper.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.media3.ui.TrackSelectionView;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.TrackOverride;

import player.SimplePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The qualifiers give a 1000 by 500 screen at mdpi, where one dp is one pixel, so the layout sizes
 * asserted below are exact pixel counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h500dp-mdpi")
public class PlayerActivityTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller of the activity opened last, which tearDown destroys.
     */
    private ActivityController<PlayerActivity> c;

    private PlayerActivity start(String format, String kind, String... ids) throws Exception {
        TestHost.signIn(ctx);
        Api.prefs(ctx).edit().putString("liveFormat", format).commit();
        ArrayList<ChannelItem> list = new ArrayList<>();
        for (String id : ids) {
            ChannelItem it = new ChannelItem(kind, id, "N" + id, "");
            it.extension = "mp4";
            list.add(it);
        }
        // The playlist is static and starts at index 0, so the activity plays the first id.
        PlaylistNavigator.setItems(0, list);
        return open();
    }

    private PlayerActivity open() {
        c = Robolectric.buildActivity(PlayerActivity.class).setup();
        return c.get();
    }

    private PlayerActivity restart() {
        c.pause().stop().destroy();
        return open();
    }

    private static void ready(PlayerActivity a) throws Exception {
        // Polls until playbackState returns 3, which each test waits for before checking playback.
        TestHost.await(() -> a.player.playbackState() == 3);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void key(PlayerActivity a, int code) {
        // Calls onKeyDown directly instead of dispatching, so focus does not decide which view
        // gets the key.
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static <T extends View> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static <T extends View> List<T> inDialog(PlayerActivity a, Class<T> type) {
        List<T> out = new ArrayList<>();
        find(a.infoDialog.getWindow().getDecorView(), type, out);
        return out;
    }

    private static void assertVideo(PlayerActivity a, int w, int h) {
        assertEquals(w, a.videoView.getLayoutParams().width);
        assertEquals(h, a.videoView.getLayoutParams().height);
    }

    @After
    public void tearDown() {
        c.pause().stop().destroy();
    }

    @Test
    public void liveChannelPlaysAndPreviousNextWrapAround() throws Exception {
        PlayerActivity a = start("ts", "live", "101", "102", "201");
        ready(a);
        assertTrue(a.isLive);
        // From index 0 of three, buttons[2] steps back and wraps to 2. buttons[3] then steps
        // forward from 2 and wraps to 0.
        a.buttons[2].performClick();
        assertEquals(2, PlaylistNavigator.index);
        assertEquals("N201", a.titleView.getText().toString());
        ready(a);
        a.buttons[3].performClick();
        assertEquals(0, PlaylistNavigator.index);
        ready(a);
        assertEquals(View.GONE, a.errorView.getVisibility());
    }

    @Test
    public void deadChannelRetriesUntilTimeout() throws Exception {
        PlayerActivity a = start("ts", "live", "299");
        idleFor(3);
        assertEquals(a.getString(R.string.player_retry, 1), a.errorView.getText().toString());
        assertEquals(View.VISIBLE, a.errorView.getVisibility());
        // Each pass sleeps 10 ms of real time for background work, then moves the looper 3 s on.
        // At most 200 passes wait for retryCount to reach 40.
        for (int i = 0; i < 200 && a.retryCount < 40; i++) {
            Thread.sleep(10);
            idleFor(3);
        }
        idleFor(3);
        assertEquals(a.getString(R.string.error_x, "TIMEOUT"), a.errorView.getText().toString());
        // Another 30 s changes nothing: retries stop at 40 and the timeout message stays.
        idleFor(30);
        assertEquals(40, a.retryCount);
    }

    @Test
    public void movieResumesWhereItWasLeft() throws Exception {
        Api.prefs(ctx).edit().remove("pos_vod_1001").commit();
        PlayerActivity a = start("ts", "vod", "1001");
        ready(a);
        assertFalse(a.isLive);
        idleFor(7);
        // Pausing writes the position under pos_vod_ plus the id. After 7 s of looper time it
        // falls between 7000 and 8000.
        c.pause();
        long pos = Api.prefs(ctx).getLong("pos_vod_1001", 0);
        assertTrue(pos >= 7000 && pos < 8000);
        // Bridge reports the same position at the start of a comma-separated value.
        assertTrue(new Bridge(ctx).getPos("vod", "1001").startsWith(pos + ","));
        c.stop().destroy();
        a = open();
        ready(a);
        // The new activity seeks to at least the saved position.
        assertTrue(a.player.currentPositionMs() >= pos);
    }

    @Test
    public void stoppedScreenReleasesEngineAndRestartPlaysAgain() throws Exception {
        Api.prefs(ctx).edit().remove("pos_vod_1001").commit();
        PlayerActivity a = start("ts", "vod", "1001");
        ready(a);
        idleFor(5);
        SimplePlayer old = a.player;
        c.pause().stop();
        // Stopping releases the engine and clears the field, and the released player reports state
        // 1.
        assertNull(a.player);
        assertEquals(1, old.playbackState());
        c.restart().resume();
        ready(a);
        // restart and resume build a new engine that continues from the position kept across the
        // stop.
        assertTrue(a.player.currentPositionMs() >= 5000);
        c.pause().stop().destroy();
        // The same stop and restart cycle must also work for a live channel.
        a = start("ts", "live", "101");
        ready(a);
        c.pause().stop().restart().resume();
        ready(a);
    }

    @Test
    public void aspectButtonCyclesDialogPicksBothKept() throws Exception {
        Api.prefs(ctx).edit().putInt("aspectMode", 0).commit();
        PlayerActivity a = start("ts", "vod", "1001");
        // Mode 0 gives 889 by 500, where 889 is 500 × 16 / 9 rounded. Mode 1 fills 1000 by 500.
        // Mode 2 gives 1000 by 563, where 563 is 1000 × 9 / 16 rounded.
        assertVideo(a, 889, 500);
        a.buttons[0].performClick();
        assertVideo(a, 1000, 500);
        a.buttons[0].performClick();
        assertVideo(a, 1000, 563);
        assertEquals("Zoom", a.aspectLabel.getText().toString());
        a = restart();
        // The chosen mode survives a restart, and the dialog's radio group shows it checked.
        assertEquals(2, a.aspectMode);
        a.showInfoDialog();
        RadioGroup g = inDialog(a, RadioGroup.class).get(0);
        assertEquals(g.getChildAt(2).getId(), g.getCheckedRadioButtonId());
        ((RadioButton) g.getChildAt(3)).performClick();
        // Mode 3 gives 667 by 500, where 667 is 500 × 4 / 3 rounded.
        assertVideo(a, 667, 500);
        a = restart();
        assertEquals(3, a.aspectMode);
    }

    @Test
    public void controlsHideByThemselvesAndKeysBringThemBack() throws Exception {
        PlayerActivity a = start("ts", "live", "101", "102");
        assertEquals(View.VISIBLE, a.topBar.getVisibility());
        // After 5 s without input both bars hide and the buttons stop taking focus.
        idleFor(5);
        assertEquals(View.GONE, a.topBar.getVisibility());
        assertEquals(View.GONE, a.bottomBar.getVisibility());
        assertFalse(a.buttons[3].isFocusable());
        // With the controls hidden, up switches to the next channel and brings back the bottom
        // bar.
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, PlaylistNavigator.index);
        assertEquals(View.VISIBLE, a.bottomBar.getVisibility());
        idleFor(5);
        // Center only reveals the controls and focuses the first button; the channel stays at
        // index 1.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, PlaylistNavigator.index);
        assertEquals(View.VISIBLE, a.topBar.getVisibility());
        assertTrue(a.buttons[0].hasFocus());
    }

    @Test
    public void sidePanelZapsAndCloses() throws Exception {
        PlayerActivity a = start("ts", "live", "101");
        key(a, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, a.sidePanel.getVisibility());
        assertEquals("file:///android_asset/panel.html", shadowOf(a.sidePanel).getLastLoadedUrl());
        PanelBridge b = (PanelBridge) shadowOf(a.sidePanel).getJavascriptInterface("Android");
        b.queueClear();
        b.queueAdd("101", "News One", "");
        b.queueAdd("201", "Sports One", "");
        a.retryCount = 5;
        // Index 1 of the new queue is the second entry added.
        b.zapStart(1);
        ready(a);
        assertEquals(0, a.retryCount);
        assertEquals(View.GONE, a.sidePanel.getVisibility());
        assertEquals("Sports One", a.titleView.getText().toString());
        key(a, KeyEvent.KEYCODE_MENU);
        b.closePanel();
        // closePanel takes effect only once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.sidePanel.getVisibility());
        key(a, KeyEvent.KEYCODE_MENU);
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.sidePanel.getVisibility());
    }

    @Test
    public void infoDialogListsHlsTracksAndConfirmReachesEngine() throws Exception {
        // The m3u8 format plays HLS, whose video and audio tracks the dialog lists for selection.
        PlayerActivity a = start("m3u8", "live", "101");
        ready(a);
        a.showInfoDialog();
        assertEquals(1, inDialog(a, TrackSelectionView.class).size());
        StringBuilder rows = new StringBuilder();
        CheckedTextView german = null;
        for (CheckedTextView row : inDialog(a, CheckedTextView.class)) {
            rows.append(row.getText()).append('|');
            if ("Deutsch".contentEquals(row.getText())) german = row;
        }
        assertTrue(rows.toString(), rows.indexOf("640x360") >= 0 && rows.indexOf("1280x720") >= 0 && rows.indexOf("English") >= 0);
        german.performClick();
        // Confirming hands the choice to the engine, and idling runs whatever work that posted.
        a.infoDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrackOverride chosen = null;
        for (TrackOverride o : a.player.overrides().values()) {
            if ("audio".equals(o.group.type)) chosen = o;
        }
        // The audio override holds index 1, the German track.
        assertEquals(List.of(1), chosen.trackIndices);
        a.showInfoDialog();
        for (CheckedTextView row : inDialog(a, CheckedTextView.class)) {
            if ("Deutsch".contentEquals(row.getText())) assertTrue(row.isChecked());
            if ("English".contentEquals(row.getText())) assertFalse(row.isChecked());
        }
    }
}
