/*
 * Builds styled TextViews and rounded backgrounds that change with view state, converting dp sizes
 * to pixels. It also reads a kind's favourites back from shared preferences. The button and item
 * backgrounds both combine roundedBackground shapes in a StateListDrawable. loadFavorites rebuilds
 * ChannelItems from the JSON array stored under fav_ followed by the kind.
 */
package util;

import app.tv.ui.ChannelItem;

import com.elneren.tv.v3.Api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// View building helpers shared by the screens, and the stored favourites.
public final class UiHelper {
    public static int dp(Context context, float value) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static TextView createLabel(Context context, String text, float sp, int color, boolean bold) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(sp);
        label.setTextColor(color);
        if (bold) label.setTypeface(Typeface.DEFAULT_BOLD);
        return label;
    }

    public static TextView createButton(Context context, String text) {
        TextView button = createLabel(context, text, 15.0f, 0xFFFFFFFF, true);
        button.setFocusable(true);
        button.setClickable(true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(context, 16.0f), dp(context, 10.0f), dp(context, 16.0f), dp(context, 10.0f));
        // A StateListDrawable uses the first state set that matches, so pressed must come before
        // focused. The empty set matches anything and must come last.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, roundedBackground(context, 0xFFC4530F, 10.0f, 0, 0.0f));
        states.addState(new int[]{android.R.attr.state_focused}, roundedBackground(context, 0xFFFF6B1A, 10.0f, 0xFFFFFFFF, 2.0f));
        states.addState(new int[0], roundedBackground(context, 0xFF232B55, 10.0f, 0, 0.0f));
        button.setBackground(states);
        return button;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Drawable emptyDrawable() {
        return new GradientDrawable();
    }

    public static Drawable roundedBackground(Context context, float radius) {
        return roundedBackground(context, 0xFF1A2140, radius, 0, 0.0f);
    }

    public static Drawable roundedBackground(Context context, int color, float radius, int strokeColor, float strokeWidthDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(context, radius));
        // A stroke width of 0 dp converts to 0 px, so the calls that pass zero draw no border.
        shape.setStroke(dp(context, strokeWidthDp), strokeColor);
        return shape;
    }

    public static Drawable itemBackground(Context context, float radius) {
        StateListDrawable states = new StateListDrawable();
        // Focused is listed before activated, so a row that is both focused and activated shows
        // the focus colour.
        states.addState(new int[]{android.R.attr.state_focused}, roundedBackground(context, 0xFFFF6B1A, radius, 0, 0.0f));
        states.addState(new int[]{android.R.attr.state_activated}, roundedBackground(context, 0xFF34408A, radius, 0, 0.0f));
        states.addState(new int[0], roundedBackground(context, 0xFF161D38, radius, 0, 0.0f));
        return states;
    }

    // The "fav_<kind>" array that FavoriteToggleListener writes; bad or missing JSON gives an empty list.
    public static ArrayList<ChannelItem> loadFavorites(Context context, String kind) {
        ArrayList<ChannelItem> result = new ArrayList<>();
        try {
            // A missing key reads as the text of an empty array, which gives an empty list.
            JSONArray array = new JSONArray(Api.prefs(context).getString("fav_" + kind, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on any element that is not an object, and the catch then
                // discards the whole list, not just that entry.
                JSONObject o = array.getJSONObject(i);
                // optString yields an empty string for absent keys, so entries with missing fields
                // still load.
                ChannelItem item = new ChannelItem(kind, o.optString("id"), o.optString("name"), o.optString("icon"));
                item.extension = o.optString("ext");
                item.rating = o.optString("rating");
                result.add(item);
            }
        } catch (JSONException e) {
            // Malformed JSON, such as text that is not an array, ends here with a fresh empty
            // list.
            return new ArrayList<>();
        }
        return result;
    }
}
