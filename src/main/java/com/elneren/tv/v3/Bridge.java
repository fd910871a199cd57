/*
 * Exposes methods to JavaScript in a WebView; each one is marked @JavascriptInterface. They cover
 * the host discovery state from Host, the login credentials and other string settings written
 * through Api.prefs, saved playback positions, and a play queue. The queue is static, so it
 * outlives any one Bridge. Page script builds it with queueClear and queueAdd, then queueStart
 * hands it with a start index to PlaylistNavigator and opens PlayerActivity.
 */
package com.elneren.tv.v3;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class Bridge {

    /**
     * Shared by every Bridge instance. It stays null until the first queueClear or queueAdd.
     */
    private static ArrayList<ChannelItem> queue;
    private final Context context;

    public Bridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public boolean hostReady() {
        // Becomes true only at the end of Host.run, after the probe pass. Until then getHost
        // returns the saved or built-in host.
        return Host.done;
    }

    @JavascriptInterface
    public String getHost() {
        return Host.baseUrl;
    }

    @JavascriptInterface
    public void saveLogin(String username, String password) {
        // Writes the pair to preferences and also sets the static Api fields, so the new values
        // are there without a reload.
        Api.prefs(context).edit().putString("user", username).putString("pass", password).apply();
        Api.user = username;
        Api.pass = password;
    }

    @JavascriptInterface
    public void clearLogin() {
        Api.prefs(context).edit().remove("user").remove("pass").apply();
        Api.user = "";
        Api.pass = "";
    }

    // Returns "position,duration", or an empty string when no position is saved.
    @JavascriptInterface
    public String getPos(String mediaType, String streamId) {
        SharedPreferences sharedPreferences = Api.prefs(context);
        // Keys are built as pos_ or dur_ plus type and id. For example, type vod and id 42 read
        // pos_vod_42 and dur_vod_42. A position of 0 or less counts as not saved.
        long pos = sharedPreferences.getLong("pos_" + mediaType + "_" + streamId, 0L);
        if (pos <= 0) return "";
        long dur = sharedPreferences.getLong("dur_" + mediaType + "_" + streamId, 0L);
        return pos + "," + dur;
    }

    @JavascriptInterface
    public void setPref(String key, String value) {
        Api.prefs(context).edit().putString(key, value).apply();
    }

    @JavascriptInterface
    public void clearPos(String mediaType, String streamId) {
        // Only the position is removed. The dur_ entry stays, but getPos never reads it once pos
        // is gone.
        Api.prefs(context).edit().remove("pos_" + mediaType + "_" + streamId).apply();
    }

    @JavascriptInterface
    public void queueClear() {
        queue = new ArrayList<>();
    }

    @JavascriptInterface
    public void queueAdd(String id, String name, String icon, String extension, int score, int order) {
        // Every queued item gets the type vod, whatever the page is showing.
        ChannelItem channelItem = new ChannelItem("vod", id, name, icon);
        channelItem.extension = extension;
        channelItem.score = score;
        channelItem.order = order;
        if (queue == null) {
            queue = new ArrayList<>();
        }
        queue.add(channelItem);
    }

    @JavascriptInterface
    public void queueStart(int index) {
        // Does nothing when the queue is empty or was never built. The index is not range-checked
        // here.
        if (queue == null || queue.isEmpty()) {
            return;
        }
        PlaylistNavigator.setItems(index, queue);
        context.startActivity(new Intent(context, PlayerActivity.class));
    }
}
