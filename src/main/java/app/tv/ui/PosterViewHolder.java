/*
 * View references of one poster card, reused when the card is recycled.
 */
package app.tv.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class PosterViewHolder {
    public ImageView poster;
    public TextView title;
    public TextView rating;
}
