/*
 * Methods the side-panel page calls through the "Android" interface: read the host, login and
 * preferences, report the playing item's id, and build a live channel queue that zapStart hands to
 * PlaylistNavigator. These calls arrive on the WebView's JavaScript thread, so anything touching
 * views is posted to the player's main-thread handler as a PanelRun.
 */
package com.elneren.tv.v3;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class PanelBridge {

    /**
     * Static, so a queue built in one panel session survives into later PlayerActivity instances
     * until queueClear replaces it.
     */
    private static ArrayList<ChannelItem> queue;
    private final PlayerActivity playerActivity;

    public PanelBridge(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @JavascriptInterface
    public String getHost() {
        return Host.baseUrl;
    }

    @JavascriptInterface
    public String getUser() {
        return Api.user;
    }

    @JavascriptInterface
    public String getPass() {
        return Api.pass;
    }

    @JavascriptInterface
    public String getPref(String key) {
        return Api.prefs(playerActivity).getString(key, "");
    }

    @JavascriptInterface
    public String currentId() {
        // An index past the end of items yields an empty id instead of an exception.
        if (PlaylistNavigator.index >= PlaylistNavigator.items.size()) {
            return "";
        }
        return PlaylistNavigator.items.get(PlaylistNavigator.index).id;
    }

    @JavascriptInterface
    public void closePanel() {
        playerActivity.handler.post(new PanelRun(playerActivity, 0));
    }

    @JavascriptInterface
    public void queueClear() {
        queue = new ArrayList<>();
    }

    @JavascriptInterface
    public void queueAdd(String id, String name, String icon) {
        ChannelItem channelItem = new ChannelItem("live", id, name, icon);
        if (queue == null) {
            queue = new ArrayList<>();
        }
        queue.add(channelItem);
    }

    @JavascriptInterface
    public void zapStart(int index) {
        // A missing or empty queue leaves the playlist and panel untouched.
        if (queue == null || queue.isEmpty()) {
            return;
        }
        PlaylistNavigator.setItems(index, queue);
        playerActivity.handler.post(new PanelRun(playerActivity, 1));
    }
}
