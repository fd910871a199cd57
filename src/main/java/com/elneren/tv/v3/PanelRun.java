/*
 * Runs on the main thread the UI changes that PanelBridge requests from the JavaScript thread.
 */
package com.elneren.tv.v3;

import android.view.View;

// Posted by PanelBridge: mode 0 closes the side panel, mode 1 closes it and plays the new current item.
public final class PanelRun implements Runnable {
    public final PlayerActivity activity;
    public final int mode;

    public PanelRun(PlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.sidePanel.setVisibility(View.GONE);
        if (mode == 1) {
            // The newly current item starts with its retry count at zero.
            activity.retryCount = 0;
            activity.playCurrentItem();
        }
    }
}
