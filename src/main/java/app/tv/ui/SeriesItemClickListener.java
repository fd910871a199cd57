/*
 * Handles clicks on the series screen. Mode 0 selects a season, and any other mode plays an
 * episode. Playback builds one playlist from every season in the key order of the entries map,
 * with each season sorted by episode order, and starts at the clicked episode.
 */
package app.tv.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SeriesItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final com.elneren.tv.v3.SeriesActivity activity;

    public SeriesItemClickListener(com.elneren.tv.v3.SeriesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        switch (this.mode) {
            case 0:
                com.elneren.tv.v3.SeriesActivity.selectSeason(this.activity, pos);
                return;
            default:
                com.elneren.tv.v3.SeriesActivity a = this.activity;
                // Ignored until series data has loaded, and for positions outside the episode
                // list.
                if (a.data != null && pos >= 0 && pos < a.episodes.size()) {
                    ArrayList<ChannelItem> playlist = new ArrayList();
                    Iterator iterator = a.data.entries.entrySet().iterator();
                    while (iterator.hasNext()) {
                        // Copied so that sorting does not reorder the lists held in the activity's
                        // data.
                        ArrayList<ChannelItem> list = new ArrayList((List) ((Map.Entry) iterator.next()).getValue());
                        Collections.sort(list, new SortComparator(0));
                        playlist.addAll(list);
                    }
                    // If indexOf does not find the episode it returns -1, which is clamped so
                    // playback starts at the first entry.
                    PlaylistNavigator.setItems(Math.max(0, playlist.indexOf(a.episodes.get(pos))), playlist);
                    a.startActivity(new Intent(a, com.elneren.tv.v3.PlayerActivity.class));
                }
                return;
        }
    }
}
