package app.tv.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import util.UiHelper;

/**
 * Mode 0 lists episodes, any other mode lists season names.
 */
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

    public final Object getItem(int p) {
        switch (this.mode) {
            case 0:
                return this.activity.episodes.get(p);
            default:
                return this.activity.seasonNames.get(p);
        }
    }

    /**
     * Ids are positions in both modes, so they do not follow an item when the list changes.
     */
    public final long getItemId(int p) {
        switch (this.mode) {
            case 0:
                return (long) p;
            default:
                return (long) p;
        }
    }

    public final View getView(int pos, View c, ViewGroup p) {
        com.elneren.tv.v3.SeriesActivity a = this.activity;
        boolean z = true;
        switch (this.mode) {
            case 0:
                TextView tv = (TextView) c;
                // A recycled view is reused; a new one is styled once. Only text and activation
                // change per position.
                if (tv == null) {
                    tv = UiHelper.createLabel(a, "", 15.0f, -1, false);
                    tv.setPadding(UiHelper.dp(a, 14.0f), UiHelper.dp(a, 14.0f), UiHelper.dp(a, 14.0f), UiHelper.dp(a, 14.0f));
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setBackground(UiHelper.itemBackground(a, 10.0f));
                }
                ChannelItem it = (ChannelItem) a.episodes.get(pos);
                // The format resource takes the episode order and name as its two arguments.
                tv.setText("▶  " + a.getString(2131492880, new Object[]{Integer.valueOf(it.order), it.name}));
                return tv;
            default:
                TextView tv2 = (TextView) c;
                if (tv2 == null) {
                    tv2 = UiHelper.createLabel(a, "", 15.0f, -1, false);
                    tv2.setPadding(UiHelper.dp(a, 12.0f), UiHelper.dp(a, 10.0f), UiHelper.dp(a, 12.0f), UiHelper.dp(a, 10.0f));
                    tv2.setBackground(UiHelper.itemBackground(a, 10.0f));
                }
                tv2.setText(a.getString(2131492963, new Object[]{a.seasonNames.get(pos)}));
                // Only the selected season row is activated.
                if (pos != a.selectedSeason) {
                    z = false;
                }
                tv2.setActivated(z);
                return tv2;
        }
    }
}
