/*
 * Fetches the stream list for one category of the activity's kind and turns each JSON object in
 * the reply into a ChannelItem. The caller sets activity and category before run. run picks the
 * API action from the kind and adds a category filter unless the category id is empty. It returns
 * an ArrayList of items, which is empty when the reply is not a JSON array.
 */
package tasks;

import app.tv.ui.BackgroundTask;
import app.tv.ui.CategoryItem;
import app.tv.ui.ChannelItem;

import com.elneren.tv.v3.Api;
import com.elneren.tv.v3.BrowseActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Loads the items of one category; the "All" category (id "") asks without a category.
public final class StreamLoadTask implements BackgroundTask {
    public BrowseActivity activity;
    public CategoryItem category;

    @Override
    public Object run() throws IOException, JSONException {
        String kind = this.activity.kind;
        // Same rule as CategoryLoadCallback: "live", "vod", anything else series.
        String action = kind.equals("live") ? "get_live_streams" : kind.equals("vod") ? "get_vod_streams" : "get_series";
        // Series entries use series_id and cover, where live and vod streams use stream_id and
        // stream_icon.
        boolean series = action.equals("get_series");
        String extra = this.category.categoryId.isEmpty() ? null : "category_id=" + URLEncoder.encode(this.category.categoryId, "UTF-8");
        String raw = new String(Api.fetch(60000, Api.url(action, extra)), "UTF-8").trim();
        // Any reply that does not start with '[' yields an empty list instead of a JSONException.
        JSONArray streams = raw.startsWith("[") ? new JSONArray(raw) : new JSONArray();
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (int i = 0; i < streams.length(); i++) {
            // optJSONObject returns null for entries that are not objects, and those entries are
            // skipped.
            JSONObject stream = streams.optJSONObject(i);
            if (stream != null) {
                ChannelItem item = new ChannelItem(kind,
                        Api.string(stream, series ? "series_id" : "stream_id"),
                        Api.string(stream, "name"),
                        Api.string(stream, series ? "cover" : "stream_icon"));
                item.extension = Api.string(stream, "container_extension");
                item.rating = Api.string(stream, "rating");
                item.extra = Api.string(stream, "plot");
                result.add(item);
            }
        }
        return result;
    }
}
