package com.elneren.tv.v3;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class Bridge2 {

    private static ArrayList queue;
    private final PlayerActivity playerActivity;

    public Bridge2(PlayerActivity playerActivity) {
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
        ArrayList arrayList = PlaylistNavigator.items;
        int i = PlaylistNavigator.index;
        if (i >= arrayList.size()) {
            return "";
        }
        return ((ChannelItem) arrayList.get(i)).id;
    }

    @JavascriptInterface
    public void closePanel() {
        PlayerActivity playerActivity = this.playerActivity;
        playerActivity.handler.post(new PanelRun(playerActivity, 0));
    }

    @JavascriptInterface
    public void queueClear() {
        queue = new ArrayList();
    }

    @JavascriptInterface
    public void queueAdd(String id, String name, String icon) {
        ChannelItem channelItem = new ChannelItem("live", id, name, icon);
        ArrayList arrayList = queue;
        if (arrayList == null) {
            arrayList = new ArrayList();
            queue = arrayList;
        }
        arrayList.add(channelItem);
    }

    @JavascriptInterface
    public void zapStart(int i) {
        ArrayList arrayList = queue;
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        PlaylistNavigator.setItems(i, arrayList);
        PlayerActivity playerActivity = this.playerActivity;
        playerActivity.handler.post(new PanelRun(playerActivity, 1));
    }
}
