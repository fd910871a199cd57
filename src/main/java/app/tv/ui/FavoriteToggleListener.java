/*
 * Toggles the long-pressed item in the stored favorites for its kind, then refreshes the browse
 * screen. The stored list is loaded, the matching id is removed or the item is prepended, and the
 * whole list is rewritten as JSON under 'fav_' plus the kind in the 'maxtv' preferences. It then
 * shows a toast and reloads the activity's favorite ids.
 */
package app.tv.ui;

import android.view.View;

import com.elneren.tv.v3.BrowseActivity;
import com.elneren.tv.v3.R;

import util.UiHelper;

import java.util.ArrayList;

// Long-press on a content card toggles its favorite state.
public final class FavoriteToggleListener implements android.widget.AdapterView.OnItemLongClickListener {
    public final BrowseActivity activity;

    public FavoriteToggleListener(BrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions change nothing but are still reported as consumed.
        if (position < 0 || position >= this.activity.items.size()) {
            return true;
        }
        ChannelItem item = this.activity.items.get(position);
        ArrayList<ChannelItem> favorites = UiHelper.loadFavorites(this.activity, item.kind);
        boolean alreadyFavorite = false;
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).id.equals(item.id)) {
                favorites.remove(i);
                alreadyFavorite = true;
                break;
            }
        }
        if (!alreadyFavorite) {
            // New favorites go to the front, so the stored list runs newest first.
            favorites.add(0, item);
        }
        // Only id, name, icon, extension and rating are written, so kind, extra, score and order
        // are not kept in storage.
        org.json.JSONArray array = new org.json.JSONArray();
        try {
            for (ChannelItem favorite : favorites) {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("id", favorite.id);
                obj.put("name", favorite.name);
                obj.put("icon", favorite.icon);
                obj.put("ext", favorite.extension);
                obj.put("rating", favorite.rating);
                array.put(obj);
            }
        } catch (org.json.JSONException ignored) {
        }
        android.content.SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences("maxtv", android.content.Context.MODE_PRIVATE);
        prefs.edit().putString("fav_" + item.kind, array.toString()).apply();
        android.widget.Toast.makeText(this.activity, alreadyFavorite ? R.string.removed_fav : R.string.added_fav, android.widget.Toast.LENGTH_SHORT).show();
        this.activity.loadFavoriteIds();
        // selectedIndex is bounds-checked before use. When the favorites category is open, the
        // list is reloaded and refiltered so a removed item disappears; otherwise a redraw updates
        // the marks.
        if (this.activity.selectedIndex >= 0
                && this.activity.selectedIndex < this.activity.categories.size()
                && this.activity.categories.get(this.activity.selectedIndex).categoryId.equals("__favorites__")) {
            this.activity.allItems = UiHelper.loadFavorites(this.activity, this.activity.kind);
            this.activity.applyFilter();
        } else {
            this.activity.contentAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
