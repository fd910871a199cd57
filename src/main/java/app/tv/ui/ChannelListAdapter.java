/*
 * Adapter that shows either the activity's category list (mode 0) or its content items (any other
 * mode). It reads both lists and the selection straight from the BrowseActivity, so a
 * notifyDataSetChanged after the activity changes them redraws the rows. Category rows are plain
 * text cells. Item rows are a horizontal icon-and-name row for the live kind and a vertical poster
 * card for any other kind. Each new row keeps a view holder in its tag so recycled rows skip
 * rebuilding, and all images go through ImageLoader.
 */
package app.tv.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elneren.tv.v3.BrowseActivity;

import util.UiHelper;

import java.util.Set;

public final class ChannelListAdapter extends BaseAdapter {
    public final int mode;
    public final BrowseActivity activity;

    public ChannelListAdapter(BrowseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Mode 0 counts categories; any other mode counts content items.
        switch (this.mode) {
            case 0:
                return activity.categories.size();
            default:
                return activity.items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return activity.categories.get(position);
            default:
                return activity.items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids in both modes, so an id changes whenever the list changes.
        switch (this.mode) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                // A recycled cell is reused as it is; only a new cell gets the padding, two-line
                // ellipsizing, 44dp minimum height and background.
                TextView cell = (TextView) convertView;
                if (cell == null) {
                    BrowseActivity owner = this.activity;
                    cell = UiHelper.createLabel(owner, "", 15.0f, Color.WHITE, false);
                    cell.setPadding(UiHelper.dp(owner, 12.0f), UiHelper.dp(owner, 10.0f), UiHelper.dp(owner, 12.0f), UiHelper.dp(owner, 10.0f));
                    cell.setGravity(Gravity.CENTER_VERTICAL);
                    cell.setMaxLines(2);
                    cell.setEllipsize(TextUtils.TruncateAt.END);
                    cell.setMinHeight(UiHelper.dp(owner, 44.0f));
                    cell.setBackground(UiHelper.itemBackground(owner, 10.0f));
                }
                cell.setText(this.activity.categories.get(position).categoryName);
                // The activated state is set on every bind, so a cell recycled from the selected
                // position loses it unless its new position is selectedIndex.
                cell.setActivated(position == this.activity.selectedIndex);
                return cell;
            default:
                BrowseActivity owner = this.activity;
                // The layout follows the activity's kind, not each item: live uses the compact
                // channel row and every other kind uses the poster card.
                boolean liveMode = "live".equals(owner.kind);
                Set<String> favorites = owner.favoriteIds;

                if (liveMode) {
                    ChannelViewHolder channelViewHolder;
                    View row = convertView;
                    if (row == null) {
                        row = new LinearLayout(owner);
                        channelViewHolder = new ChannelViewHolder();
                        ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                        ((LinearLayout) row).setGravity(Gravity.CENTER_VERTICAL);
                        row.setPadding(UiHelper.dp(owner, 10.0f), UiHelper.dp(owner, 6.0f), UiHelper.dp(owner, 10.0f), UiHelper.dp(owner, 6.0f));
                        row.setBackground(UiHelper.itemBackground(owner, 10.0f));
                        channelViewHolder.icon = new ImageView(owner);
                        channelViewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        channelViewHolder.icon.setBackground(UiHelper.roundedBackground(owner, Color.parseColor("#232B55"), 8.0f, 0, 0.0f));
                        ((LinearLayout) row).addView(channelViewHolder.icon, new LinearLayout.LayoutParams(UiHelper.dp(owner, 48.0f), UiHelper.dp(owner, 48.0f)));
                        channelViewHolder.name = UiHelper.createLabel(owner, "", 15.0f, Color.WHITE, false);
                        channelViewHolder.name.setSingleLine(true);
                        channelViewHolder.name.setEllipsize(TextUtils.TruncateAt.END);
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                        textParams.leftMargin = UiHelper.dp(owner, 12.0f);
                        ((LinearLayout) row).addView(channelViewHolder.name, textParams);
                        channelViewHolder.favoriteMark = UiHelper.createLabel(owner, "★", 16.0f, Color.parseColor("#FF6B1A"), true);
                        ((LinearLayout) row).addView(channelViewHolder.favoriteMark, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The holder is kept in the tag so the else branch can reuse its views;
                        // any row passed back here as convertView is cast to ChannelViewHolder.
                        row.setTag(channelViewHolder);
                    } else {
                        channelViewHolder = (ChannelViewHolder) row.getTag();
                    }
                    ChannelItem item = owner.items.get(position);
                    channelViewHolder.name.setText(item.name);
                    // Favorite membership is checked by id against the activity's favoriteIds on
                    // every bind, so a toggled favorite shows once the list is notified.
                    channelViewHolder.favoriteMark.setVisibility(favorites.contains(item.id) ? View.VISIBLE : View.GONE);
                    // loadImage tags the icon with this item's URL before any fetch, so a queued
                    // load for the row's previous item finds a different tag when it starts and
                    // stops. The 48dp size matches the icon box and limits how far decoding is
                    // scaled down.
                    ImageLoader.loadImage(UiHelper.dp(owner, 48.0f), channelViewHolder.icon, item.icon);
                    return row;
                }

                PosterViewHolder poster;
                View row2 = convertView;
                if (row2 == null) {
                    row2 = new LinearLayout(owner);
                    poster = new PosterViewHolder();
                    ((LinearLayout) row2).setOrientation(LinearLayout.VERTICAL);
                    row2.setPadding(UiHelper.dp(owner, 4.0f), UiHelper.dp(owner, 4.0f), UiHelper.dp(owner, 4.0f), UiHelper.dp(owner, 6.0f));
                    row2.setBackground(UiHelper.itemBackground(owner, 10.0f));
                    // The poster fills the card's width, and its height comes from the activity's
                    // itemHeight.
                    poster.poster = new ImageView(owner);
                    poster.poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    poster.poster.setBackground(UiHelper.roundedBackground(owner, Color.parseColor("#232B55"), 8.0f, 0, 0.0f));
                    ((LinearLayout) row2).addView(poster.poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, owner.itemHeight));
                    poster.title = UiHelper.createLabel(owner, "", 12.0f, Color.WHITE, false);
                    poster.title.setLines(2);
                    poster.title.setEllipsize(TextUtils.TruncateAt.END);
                    poster.title.setGravity(Gravity.CENTER_HORIZONTAL);
                    poster.title.setPadding(0, UiHelper.dp(owner, 4.0f), 0, 0);
                    ((LinearLayout) row2).addView(poster.title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    poster.rating = UiHelper.createLabel(owner, " ", 11.0f, Color.parseColor("#FF6B1A"), false);
                    poster.rating.setSingleLine(true);
                    poster.rating.setGravity(Gravity.CENTER_HORIZONTAL);
                    ((LinearLayout) row2).addView(poster.rating, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The tag holds the holder as in the live row; recycled rows here are cast to
                    // PosterViewHolder.
                    row2.setTag(poster);
                } else {
                    poster = (PosterViewHolder) row2.getTag();
                }
                ChannelItem item = owner.items.get(position);
                poster.title.setText(item.name);
                // The line under the title combines a heart for favorites and a star with the
                // rating: a favorite rated 7.5 shows '♥ ★ 7.5', and a non-favorite with no rating
                // gets a single space, so the label always has text.
                StringBuilder badges = new StringBuilder();
                if (favorites.contains(item.id)) {
                    badges.append("♥ ");
                }
                if (!item.rating.isEmpty()) {
                    badges.append("★ ").append(item.rating);
                }
                if (badges.length() == 0) {
                    badges.append(' ');
                }
                poster.rating.setText(badges.toString());
                // Posters are scaled against the activity's itemWidth rather than a fixed size.
                ImageLoader.loadImage(owner.itemWidth, poster.poster, item.icon);
                return row2;
        }
    }
}
