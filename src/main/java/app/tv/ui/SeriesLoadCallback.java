/*
 * Fetches one series from the get_series_info action on a background thread and turns it into a
 * CategoryGroup whose entries map each season number to its episodes, each a "series" ChannelItem
 * carrying the series cover. The same object is the task and its callback: run builds the group,
 * and onSuccess hands it to the SeriesActivity, fills seasonNames from the map's keys and opens
 * the first season. While the activity is finishing nothing is applied, and a failed load hides
 * the spinner and shows the error text.
 */
package app.tv.ui;

import android.view.View;

import com.elneren.tv.v3.Api;
import com.elneren.tv.v3.SeriesActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Background load of one series: its seasons and their episodes.
public final class SeriesLoadCallback implements BackgroundTask, ResultCallback {
    public final SeriesActivity activity;
    public final String id;

    public SeriesLoadCallback(SeriesActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public Object run() throws IOException, JSONException {
        // The id is URL-encoded here because Api.url appends the extra part unchanged; the body is
        // decoded as UTF-8 and trimmed before parsing.
        String raw = new String(
                Api.fetch(60000, Api.url("get_series_info", "series_id=" + URLEncoder.encode(this.id, "UTF-8"))),
                "UTF-8").trim();
        JSONObject root = new JSONObject(raw);
        CategoryGroup group = new CategoryGroup();
        group.type = "series";
        // A missing "info" object throws JSONException and fails the whole load, while a missing
        // "episodes" object only leaves the series without seasons.
        JSONObject info = root.getJSONObject("info");
        group.name = Api.string(info, "name");
        String cover = Api.string(info, "cover");
        // Seasons are keyed by number as Integer, so the TreeMap sorts 1, 2, 10.
        JSONObject seasons = root.optJSONObject("episodes");
        if (seasons != null) {
            Iterator<String> keys = seasons.keys();
            while (keys.hasNext()) {
                String season = keys.next();
                JSONArray list = seasons.getJSONArray(season);
                ArrayList<ChannelItem> episodes = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject episode = list.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (episode != null) {
                        ChannelItem item = new ChannelItem("series", Api.string(episode, "id"), Api.string(episode, "title"), cover);
                        item.extension = Api.string(episode, "container_extension");
                        // optInt gives 0 when episode_num is absent or not a number.
                        item.order = episode.optInt("episode_num");
                        episodes.add(item);
                    }
                }
                // A season key that is not a decimal integer makes Integer.valueOf throw
                // NumberFormatException; a season whose entries were all skipped still gets an
                // empty list.
                group.entries.put(Integer.valueOf(season), episodes);
            }
        }
        return group;
    }

    @Override
    public void onSuccess(Object result) {
        SeriesActivity a = this.activity;
        if (!a.isFinishing()) {
            a.data = (CategoryGroup) result;
            a.progressBar.setVisibility(View.GONE);
            // Names are appended, not replaced, so one successful load per activity is assumed;
            // Integer keys become "1", "2", which selectSeason parses back.
            for (Object season : a.data.entries.keySet()) {
                a.seasonNames.add(season.toString());
            }
            // A series without seasons keeps an empty episode list.
            if (!a.seasonNames.isEmpty()) {
                SeriesActivity.selectSeason(a, 0);
            }
        }
    }

    @Override
    public void onError(Exception error) {
        if (!this.activity.isFinishing()) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.messageView.setText(Api.errorMessage(this.activity, error));
            this.activity.messageView.setVisibility(View.VISIBLE);
        }
    }
}
