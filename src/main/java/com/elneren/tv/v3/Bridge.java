package com.elneren.tv.v3;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.media.session.b_2;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class Bridge {

    private static ArrayList queue;
    private final Context context;

    public Bridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public boolean hostReady() {
        return Host.done;
    }

    @JavascriptInterface
    public String getHost() {
        return Host.baseUrl;
    }

    @JavascriptInterface
    public void saveLogin(String username, String password) {
        b_2.T(context).edit().putString("user", username).putString("pass", password).apply();
        b_2.a = username;
        b_2.b = password;
    }

    @JavascriptInterface
    public void clearLogin() {
        b_2.T(context).edit().remove("user").remove("pass").apply();
        b_2.a = "";
        b_2.b = "";
    }

    // Returns "position,duration", or an empty string when no position is saved.
    @JavascriptInterface
    public String getPos(String mediaType, String streamId) {
        SharedPreferences sharedPreferences = b_2.T(context);
        long pos = sharedPreferences.getLong("pos_" + mediaType + "_" + streamId, 0L);
        if (pos <= 0) return "";
        long dur = sharedPreferences.getLong("dur_" + mediaType + "_" + streamId, 0L);
        return pos + "," + dur;
    }

    @JavascriptInterface
    public void setPref(String key, String value) {
        b_2.T(context).edit().putString(key, value).apply();
    }

    @JavascriptInterface
    public void clearPos(String mediaType, String streamId) {
        b_2.T(context).edit().remove("pos_" + mediaType + "_" + streamId).apply();
    }

    @JavascriptInterface
    public void queueClear() {
        queue = new ArrayList();
    }

    @JavascriptInterface
    public void queueAdd(String id, String name, String icon, String id2, int i, int i2) {
        ChannelItem channelItem = new ChannelItem("vod", id, name, icon);
        channelItem.extension = id2;
        channelItem.score = i;
        channelItem.order = i2;
        ArrayList arrayList = queue;
        if (arrayList == null) {
            arrayList = new ArrayList();
            queue = arrayList;
        }
        arrayList.add(channelItem);
    }

    @JavascriptInterface
    public void queueStart(int i) {
        ArrayList arrayList = queue;
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        PlaylistNavigator.setItems(i, arrayList);
        Context context = this.context;
        context.startActivity(new Intent(context, PlayerActivity.class));
    }
}
