/*
 * Player tasks chosen by mode. Mode 0 hides the bars and side panel and makes the buttons
 * unfocusable. Mode 1 replays the current item when a player exists. Any other mode retries live
 * playback, counting attempts in the activity's retryCount and showing a timeout error once 40 is
 * reached.
 */
package app.tv.ui;

import android.view.View;

import com.elneren.tv.v3.PlayerActivity;
import com.elneren.tv.v3.R;

import player.SimplePlayer;

// Runnables that hide the player controls, restart playback or retry live playback.
public final class PlayerRunnable implements Runnable {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerRunnable(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // Buttons lose focus first so key navigation cannot land on the hidden controls.
                this.activity.setButtonsFocusable(false);
                this.activity.topBar.setVisibility(View.GONE);
                this.activity.bottomBar.setVisibility(View.GONE);
                this.activity.sidePanel.setVisibility(View.GONE);
                break;
            case 1:
                if (this.activity.player != null) {
                    this.activity.playCurrentItem();
                }
                break;
            default:
                // Retries only for live playback, and only while the player is not ready.
                if (this.activity.player != null && this.activity.isLive
                        && this.activity.player.playbackState() != SimplePlayer.STATE_READY) {
                    // The limit is checked before the increment, so at most 40 replays happen
                    // while retryCount is not lowered.
                    if (this.activity.retryCount >= 40) {
                        this.activity.errorView.setText(this.activity.getString(R.string.error_x, "TIMEOUT"));
                        this.activity.errorView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.retryCount++;
                        this.activity.showRetryMessage();
                        this.activity.playCurrentItem();
                    }
                }
                break;
        }
    }
}
