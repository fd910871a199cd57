/*
 * Loads the category list for the activity's content kind and hands it back to that activity. run
 * picks the API action from kind, decodes the response as UTF-8 and parses a JSON array into
 * CategoryItem objects. onSuccess stores the list in the shared categoryCache under the same kind
 * and displays it, while onError hides the progress bar and shows a message. Both callbacks do
 * nothing once the activity is finishing.
 */
package app.tv.ui;

import android.view.View;

import com.elneren.tv.v3.Api;
import com.elneren.tv.v3.BrowseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Background load handler for category lists.
public final class CategoryLoadCallback implements BackgroundTask, ResultCallback {
    public final BrowseActivity activity;

    public CategoryLoadCallback(BrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object run() throws IOException, JSONException {
        // Any kind other than live or vod falls back to the series action.
        String action = "get_series_categories";
        if (this.activity.kind.equals("live")) {
            action = "get_live_categories";
        } else if (this.activity.kind.equals("vod")) {
            action = "get_vod_categories";
        }
        ArrayList<CategoryItem> result = new ArrayList<>();
        String raw = new String(
                Api.fetch(60000, Api.url(action, null)),
                "UTF-8").trim();
        // A body that does not start with '[', such as an object or plain text, gives an empty
        // list instead of a parse error; a body that starts with '[' but is malformed still throws
        // JSONException.
        JSONArray categories = raw.startsWith("[") ? new JSONArray(raw) : new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            if (category != null) {
                result.add(new CategoryItem(
                        Api.string(category, "category_id"),
                        Api.string(category, "category_name")));
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List<CategoryItem> categories = (List<CategoryItem>) result;
        if (!this.activity.isFinishing()) {
            BrowseActivity.categoryCache.put(this.activity.kind, categories);
            this.activity.showCategories(categories);
        }
    }

    @Override
    public void onError(Exception error) {
        if (!this.activity.isFinishing()) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.showMessage(Api.errorMessage(this.activity, error));
        }
    }
}
