/*
 * Handles clicks in the browse screen's two lists. Kind 0 is the category list, and any other kind
 * is the item list. An item click opens series details when browsing series, or otherwise sets a
 * playlist through PlaylistNavigator and starts the player.
 */
package app.tv.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elneren.tv.v3.BrowseActivity;

import java.util.ArrayList;

public final class BrowseItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BrowseActivity activity;

    public BrowseItemClickListener(BrowseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrowseActivity a = this.activity;
        switch (this.kind) {
            case 0:
                // Clicking the category that is already selected does nothing.
                if (position != a.selectedIndex) a.selectCategory(position);
                break;
            default:
                // Negative and past-the-end positions are ignored.
                if (position < 0) {
                    return;
                }
                if (position < a.items.size()) {
                    ChannelItem it = a.items.get(position);
                    if ("series".equals(a.kind)) {
                        Intent intent = new Intent(a, com.elneren.tv.v3.SeriesActivity.class);
                        // The item's icon and extra fields are passed as the series' cover and
                        // plot.
                        intent.putExtra("id", it.id);
                        intent.putExtra("name", it.name);
                        intent.putExtra("cover", it.icon);
                        intent.putExtra("plot", it.extra);
                        a.startActivity(intent);
                        break;
                    } else if ("live".equals(a.kind)) {
                        // Live channels give the whole current list as the playlist, starting at
                        // the clicked entry.
                        PlaylistNavigator.setItems(position, a.items);
                        a.startActivity(new Intent(a, com.elneren.tv.v3.PlayerActivity.class));
                        break;
                    } else {
                        // Any other kind plays just the clicked item, as a one-entry list at index
                        // 0.
                        ArrayList<ChannelItem> playlist = new ArrayList();
                        playlist.add(it);
                        PlaylistNavigator.setItems(0, playlist);
                        a.startActivity(new Intent(a, com.elneren.tv.v3.PlayerActivity.class));
                        break;
                    }
                }
                break;
        }
    }
}
