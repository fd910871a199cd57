/*
 * Two-pane series screen built in code from the intent extras id, name, cover and plot. onCreate
 * starts a SeriesLoadCallback as both task and callback; on success it stores the parsed
 * CategoryGroup in data, lists the season keys in seasonNames and calls selectSeason for the first
 * one. selectSeason copies that season's episodes, sorts the copy, swaps it into episodes and
 * refreshes both adapters; clicks reach SeriesItemClickListener with mode 0 from the season list
 * and 1 from the episode list.
 */
package com.elneren.tv.v3;

import app.tv.ui.AsyncExecutor;
import app.tv.ui.CategoryGroup;
import app.tv.ui.ChannelItem;
import app.tv.ui.ImageLoader;
import app.tv.ui.SeriesAdapter;
import app.tv.ui.SeriesItemClickListener;
import app.tv.ui.SeriesLoadCallback;
import app.tv.ui.SortComparator;

import util.UiHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// A series: cover, title, plot and seasons on the left, the picked season's episodes on the right.
public class SeriesActivity extends Activity {
    /**
     * Null until the load succeeds; selectSeason must not run before that.
     */
    public CategoryGroup data;
    public ArrayList<ChannelItem> episodes = new ArrayList<>();
    /**
     * Season keys as strings in the order the map yields them; selectSeason parses them back, "2"
     * to Integer 2, to look up data.entries.
     */
    public ArrayList<String> seasonNames = new ArrayList<>();
    public int selectedSeason = 0;
    public ListView seasonList;
    public ListView episodeList;
    public SeriesAdapter seasonAdapter;
    public SeriesAdapter episodeAdapter;
    public ProgressBar progressBar;
    public TextView messageView;

    public static void selectSeason(SeriesActivity activity, int pos) {
        activity.selectedSeason = pos;
        // A copy is sorted so the list stored in data keeps its order; pos must be a valid index
        // into seasonNames.
        ArrayList<ChannelItem> list = new ArrayList<>((List<ChannelItem>) activity.data.entries.get(Integer.valueOf(activity.seasonNames.get(pos))));
        Collections.sort(list, new SortComparator(0));
        // episodes is replaced rather than changed in place before both adapters are told to
        // refresh.
        activity.episodes = list;
        activity.seasonAdapter.notifyDataSetChanged();
        activity.episodeAdapter.notifyDataSetChanged();
    }

    public final ListView newList(SeriesAdapter adapter, int mode) {
        ListView list = new ListView(this);
        // An empty drawable with a 6 dp height leaves blank gaps between rows, and the empty
        // selector removes the default highlight.
        list.setDivider(UiHelper.emptyDrawable());
        list.setDividerHeight(UiHelper.dp(this, 6.0f));
        list.setSelector(UiHelper.emptyDrawable());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SeriesItemClickListener(this, mode));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Api.init(this);
        Intent intent = getIntent();
        int pad16 = UiHelper.dp(this, 16.0f);
        int panelWidth = UiHelper.dp(this, 280.0f);

        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(0xFF0B0F1E);

        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setBackgroundColor(0xFF111830);
        left.setPadding(pad16, pad16, pad16, pad16);
        root.addView(left, new LinearLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        left.addView(cover, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dp(this, 140.0f)));
        // The image is requested at the panel width and comes from the intent, while episodes take
        // their cover from the loaded info.
        ImageLoader.loadImage(panelWidth, cover, intent.getStringExtra("cover"));

        TextView title = UiHelper.createLabel(this, intent.getStringExtra("name"), 20.0f, 0xFFFFFFFF, true);
        left.addView(title);

        left.addView(UiHelper.createLabel(this, intent.getStringExtra("plot"), 12.0f, 0xFFA9B1D6, false));

        // SeriesAdapter mode 1 serves the season list and mode 0 the episode list.
        seasonList = newList(seasonAdapter = new SeriesAdapter(this, 1), 0);
        // Height 0 with weight 1 lets the season list take whatever the cover, title and plot
        // leave.
        left.addView(seasonList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        episodeList = newList(episodeAdapter = new SeriesAdapter(this, 0), 1);
        episodeList.setPadding(pad16, pad16, pad16, pad16);
        content.addView(episodeList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The spinner shows from the start and is hidden by SeriesLoadCallback on success or
        // error; messageView stays gone unless loading fails.
        progressBar = new ProgressBar(this);
        content.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = UiHelper.createLabel(this, "", 15.0f, 0xFFA9B1D6, false);
        messageView.setVisibility(View.GONE);
        content.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setContentView(root);

        SeriesLoadCallback loader = new SeriesLoadCallback(this, intent.getStringExtra("id"));
        AsyncExecutor.execute(loader, loader);
    }
}
