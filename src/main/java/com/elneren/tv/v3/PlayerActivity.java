/*
 * Full-screen player for PlaylistNavigator's current item, with its layout built in code: a video
 * view sized by the aspect mode, a centred aspect label, an error line, top and bottom bars
 * holding four buttons, and a 320 dp WebView side panel over the start edge. All timed work goes
 * through one main-looper handler: hideRunnable 5 s after the bars appear, retryRunnable 3 s after
 * a live start or error, and hideLabel 2 s after an aspect change. Non-live items store position
 * and duration in preferences on pause and before switching and resume from there; the player is
 * released on stop and rebuilt on restart.
 */
package com.elneren.tv.v3;

import androidx.media3.ui.TrackSelectionView;

import app.tv.ui.AspectModeCheckListener;
import app.tv.ui.ChannelItem;
import app.tv.ui.PlayerClickListener;
import app.tv.ui.PlayerRunnable;
import app.tv.ui.PlaylistNavigator;

import player.SimplePlayer;

import util.UiHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class PlayerActivity extends Activity implements SimplePlayer.Listener {
    public Handler handler = new Handler(Looper.getMainLooper());
    public SimplePlayer player;
    public boolean isLive;
    public int retryCount;
    public TextView errorView;
    public View topBar, bottomBar;
    public WebView sidePanel;
    public int aspectMode;
    public View videoView;
    public TextView titleView, aspectLabel;
    /**
     * Indexed as placed in onCreate: 0 aspect, 1 info, 2 previous, 3 next; the same index goes to
     * each PlayerClickListener.
     */
    public final View[] buttons = new View[4];
    public AlertDialog infoDialog;
    public PlayerRunnable hideRunnable, retryRunnable;
    /**
     * One shared instance, so removeCallbacks can find the pending hide and restart its timer.
     */
    public final Runnable hideLabel = () -> aspectLabel.setVisibility(View.GONE);

    /**
     * No bounds check: callers rely on PlaylistNavigator.index pointing inside items.
     */
    public final ChannelItem current() {
        return PlaylistNavigator.items.get(PlaylistNavigator.index);
    }

    public final void setButtonsFocusable(boolean focusable) {
        for (View b : buttons) {
            b.setFocusable(focusable);
        }
    }

    public final void showPanel() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        setButtonsFocusable(true);
        // Focus moves to the first button only when it is not already on a bar, so pressing again
        // keeps focus where the user left it.
        if (!topBar.hasFocus() && !bottomBar.hasFocus()) {
            buttons[0].requestFocus();
        }
        // The old hideRunnable is removed before the field is replaced; otherwise it would stay
        // queued and hide the bars early.
        handler.removeCallbacks(hideRunnable);
        hideRunnable = new PlayerRunnable(this, 0);
        handler.postDelayed(hideRunnable, 5000);
    }

    public final void openSidePanel() {
        handler.removeCallbacks(hideRunnable);
        // The page is reloaded on every opening.
        sidePanel.loadUrl("file:///android_asset/panel.html");
        sidePanel.setVisibility(View.VISIBLE);
        sidePanel.requestFocus();
    }

    public final void savePosition() {
        if (!isLive) {
            ChannelItem it = current();
            // Keys combine kind and id, e.g. pos_movie_17 and dur_movie_17 for a movie with id 17;
            // live items are never saved.
            Api.prefs(this).edit().putLong("pos_" + it.kind + "_" + it.id, player.currentPositionMs())
                    .putLong("dur_" + it.kind + "_" + it.id, player.durationMs()).apply();
        }
    }

    public final void switchItem(int dir) {
        // Saving comes before the move so the position is stored for the item being left, not the
        // one being opened.
        savePosition();
        PlaylistNavigator.move(dir, isLive);
        retryCount = 0;
        playCurrentItem();
        // Showing the bars reveals the new title and restarts their hide timer.
        showPanel();
    }

    public final void playCurrentItem() {
        ChannelItem it = current();
        isLive = "live".equals(it.kind);
        titleView.setText(it.name);
        // Kind selects the path: "live" gives /live/, "series" gives /series/, anything else
        // /movie/.
        String path = isLive ? "/live/" : "series".equals(it.kind) ? "/series/" : "/movie/";
        // Example: a live item with id 42 and the default format becomes
        // baseUrl/live/user/pass/42.ts; other kinds use the item's own extension.
        String url = Host.baseUrl + path + Api.user + "/" + Api.pass + "/" + it.id + "."
                + (isLive ? Api.prefs(this).getString("liveFormat", "ts") : it.extension);
        // Live streams start at 0; others resume from their saved pos_ value, or 0 if none was
        // saved.
        player.play(url, isLive ? 0 : Api.prefs(this).getLong("pos_" + it.kind + "_" + it.id, 0));
        if (isLive) {
            scheduleRetry();
        }
    }

    public final void scheduleRetry() {
        // Removing first keeps at most one retry pending through this field.
        handler.removeCallbacks(retryRunnable);
        retryRunnable = new PlayerRunnable(this, 2);
        handler.postDelayed(retryRunnable, 3000);
    }

    public final void showRetryMessage() {
        errorView.setText(getString(R.string.player_retry, retryCount));
        errorView.setVisibility(View.VISIBLE);
    }

    public final void updateAspectMode() {
        DisplayMetrics m = getResources().getDisplayMetrics();
        int w = m.widthPixels, h = m.heightPixels;
        // Fill takes the whole screen; Fit and 4:3 the largest box inside it; Zoom the 16:9 box covering it.
        if (aspectMode != 1) {
            // Example on 1920x1200: modes 0 and 3 take min(1920, round(1200·r)), giving 1920x1080
            // for 16:9 and 1600x1200 for 4:3; mode 2 takes max(1920, 2133) = 2133 wide and
            // round(2133/r) = 1200 high; mode 1 keeps 1920x1200.
            float r = aspectMode == 3 ? 4f / 3f : 16f / 9f;
            w = aspectMode == 2 ? Math.max(w, Math.round(h * r)) : Math.min(w, Math.round(h * r));
            h = Math.round(w / r);
        }
        videoView.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        // aspectMode indexes aspect_modes here and the radio ids in showInfoDialog, so it must lie
        // in 0..3.
        aspectLabel.setText(getResources().getStringArray(R.array.aspect_modes)[aspectMode]);
        aspectLabel.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideLabel);
        handler.postDelayed(hideLabel, 2000);
    }

    public final void showInfoDialog() {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        RadioGroup group = new RadioGroup(this);
        String[] names = getResources().getStringArray(R.array.aspect_modes);
        // The generated ids are kept and passed on so a checked id can be matched to its position,
        // which is the mode number.
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            RadioButton b = new RadioButton(this);
            b.setId(ids[i] = View.generateViewId());
            b.setText(names[i]);
            group.addView(b);
        }
        // The initial check happens before the listener is attached, so opening the dialog does
        // not report a mode change.
        group.check(ids[aspectMode]);
        group.setOnCheckedChangeListener(new AspectModeCheckListener(this, ids));
        box.addView(group);
        TrackSelectionView view = new TrackSelectionView(this);
        view.init(player.trackGroups(), player.tracksDisabled(), player.overrides());
        box.addView(view);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        infoDialog = new AlertDialog.Builder(this).setTitle(current().name).setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> player.selectTracks(view.overrides, view.isDisabled)).show();
    }

    public final View addButton(LinearLayout bar, int text, int index) {
        View b = UiHelper.createButton(this, getString(text));
        b.setOnClickListener(new PlayerClickListener(this, index));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UiHelper.dp(this, 8.0f);
        bar.addView(b, params);
        return buttons[index] = b;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Api.init(this);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF0B0F1E);
        videoView = new View(this);
        videoView.setBackgroundColor(0xFF000000);
        // Views stack in add order, so the video sits at the bottom and the side panel, added
        // last, covers everything.
        root.addView(videoView);

        aspectLabel = UiHelper.createLabel(this, "", 20.0f, 0xFFFFFFFF, true);
        aspectLabel.setVisibility(View.GONE);
        root.addView(aspectLabel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = UiHelper.createLabel(this, "", 16.0f, 0xFFFF6B1A, true);
        errorView.setVisibility(View.GONE);
        FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        errorParams.topMargin = UiHelper.dp(this, 100.0f);
        root.addView(errorView, errorParams);

        int pad = UiHelper.dp(this, 12.0f);
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(pad, pad, pad, pad);
        top.setBackgroundColor(0xB0000000);
        titleView = UiHelper.createLabel(this, "", 18.0f, 0xFFFFFFFF, true);
        titleView.setSingleLine(true);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        addButton(top, R.string.player_aspect, 0);
        addButton(top, R.string.player_info, 1);
        root.addView(top, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        topBar = top;

        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER);
        bottom.setPadding(pad, pad, pad, pad);
        bottom.setBackgroundColor(0xB0000000);
        addButton(bottom, R.string.player_prev, 2);
        addButton(bottom, R.string.player_next, 3);
        root.addView(bottom, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomBar = bottom;

        sidePanel = new WebView(this);
        sidePanel.getSettings().setJavaScriptEnabled(true);
        sidePanel.getSettings().setAllowFileAccess(true);
        sidePanel.addJavascriptInterface(new PanelBridge(this), "Android");
        sidePanel.setVisibility(View.GONE);
        root.addView(sidePanel, new FrameLayout.LayoutParams(
                UiHelper.dp(this, 320.0f), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        setContentView(root);

        player = new SimplePlayer(this);
        // aspectMode is read before updateAspectMode uses it, and PlaylistNavigator must already
        // hold items, since playCurrentItem reads the current one.
        aspectMode = Api.prefs(this).getInt("aspectMode", 0);
        updateAspectMode();
        playCurrentItem();
        showPanel();
    }

    @Override
    public final void onStateChanged(int state) {
        if (state == SimplePlayer.STATE_READY) {
            // Reaching ready clears any shown error or retry text.
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Exception error) {
        // Live errors only queue another retry, replacing any pending one; other items show the
        // error text with no retry.
        if (isLive) {
            scheduleRetry();
        } else {
            errorView.setText(getString(R.string.error_x, error.getMessage()));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hidden = topBar.getVisibility() != View.VISIBLE && sidePanel.getVisibility() != View.VISIBLE;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                switchItem(1);
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                switchItem(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // With bars or panel showing, up and down fall through to super for focus
                // movement; hidden, up goes to the next item (+1) and down to the previous.
                if (hidden) {
                    switchItem(keyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (hidden) {
                    showPanel();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MENU:
                // Left opens the panel only when nothing is shown, Menu opens it even over the
                // bars; both work only for live items.
                if (isLive && (hidden || keyCode == KeyEvent.KEYCODE_MENU)) {
                    openSidePanel();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back closes the side panel first; with it closed, super handles the key as
                // usual.
                if (sidePanel.getVisibility() == View.VISIBLE) {
                    sidePanel.setVisibility(View.GONE);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Position is saved on every pause, so leaving the screen by any route records it.
        savePosition();
    }

    @Override
    public final void onStop() {
        super.onStop();
        player.release();
        // player is null between onStop and onRestart, which onDestroy checks for.
        player = null;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        player = new SimplePlayer(this);
        // A new player is made at once, while PlayerRunnable mode 1 is posted to run after the
        // current main-thread message finishes.
        handler.post(new PlayerRunnable(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so no hide, retry or label task runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }
}
