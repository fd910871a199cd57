/*
 * View references of one live-channel row, reused when the row is recycled.
 */
package app.tv.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChannelViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView favoriteMark;
}
