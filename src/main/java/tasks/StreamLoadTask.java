package tasks;

import app.tv.ui.BackgroundTask;
import app.tv.ui.CategoryItem;
import app.tv.ui.ChannelItem;

import android.support.v4.media.session.b_2;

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
        boolean series = action.equals("get_series");
        String extra = this.category.categoryId.isEmpty() ? null : "category_id=" + URLEncoder.encode(this.category.categoryId, "UTF-8");
        String raw = new String(b_2.D(60000, b_2.K(action, extra)), "UTF-8").trim();
        JSONArray streams = raw.startsWith("[") ? new JSONArray(raw) : new JSONArray();
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            if (stream != null) {
                ChannelItem item = new ChannelItem(kind,
                        b_2.U(stream, series ? "series_id" : "stream_id"),
                        b_2.U(stream, "name"),
                        b_2.U(stream, series ? "cover" : "stream_icon"));
                item.extension = b_2.U(stream, "container_extension");
                item.rating = b_2.U(stream, "rating");
                item.extra = b_2.U(stream, "plot");
                result.add(item);
            }
        }
        return result;
    }
}
