/*
 * One adapter class for both lists on the series screen. Mode 0 lists the activity's episodes, and
 * any other mode lists its season names. Counts and items are read live from the activity's lists,
 * so the list view sees changes only when the adapter is told its data changed. Recycled views are
 * styled once when created, and their text and state are reset on every bind.
 */
package app.tv.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import util.UiHelper;

public final class SeriesAdapter extends BaseAdapter {
    public final int mode;
    public final com.elneren.tv.v3.SeriesActivity activity;

    public SeriesAdapter(com.elneren.tv.v3.SeriesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.activity.episodes.size();
            default:
                return this.activity.seasonNames.size();
        }
    }

    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return this.activity.episodes.get(position);
            default:
                return this.activity.seasonNames.get(position);
        }
    }

    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                // The id is just the position, so it does not follow an item if the list is
                // reordered.
                return position;
            default:
                return position;
        }
    }

    public final View getView(int pos, View convertView, ViewGroup parent) {
        com.elneren.tv.v3.SeriesActivity a = this.activity;
        switch (this.mode) {
            case 0:
                // A recycled view is assumed to be a TextView created by this adapter.
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = UiHelper.createLabel(a, "", 15.0f, Color.WHITE, false);
                    tv.setPadding(UiHelper.dp(a, 14.0f), UiHelper.dp(a, 14.0f), UiHelper.dp(a, 14.0f), UiHelper.dp(a, 14.0f));
                    // Episode rows are limited to one line and ellipsized at the end; season rows
                    // may wrap.
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setBackground(UiHelper.itemBackground(a, 10.0f));
                }
                ChannelItem it = a.episodes.get(pos);
                // The episode order and name are formatted through a string resource.
                tv.setText("▶  " + a.getString(2131492880, it.order, it.name));
                return tv;
            default:
                TextView tv2 = (TextView) convertView;
                if (tv2 == null) {
                    tv2 = UiHelper.createLabel(a, "", 15.0f, Color.WHITE, false);
                    tv2.setPadding(UiHelper.dp(a, 12.0f), UiHelper.dp(a, 10.0f), UiHelper.dp(a, 12.0f), UiHelper.dp(a, 10.0f));
                    tv2.setBackground(UiHelper.itemBackground(a, 10.0f));
                }
                tv2.setText(a.getString(2131492963, a.seasonNames.get(pos)));
                // Set on every bind, because a recycled row would otherwise keep the activated
                // state of the season it showed before.
                tv2.setActivated(pos == a.selectedSeason);
                return tv2;
        }
    }
}
