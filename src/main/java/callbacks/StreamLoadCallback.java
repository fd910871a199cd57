/*
 * Delivers a BrowseActivity stream load: a result counts only if its seq still equals the
 * activity's requestSeq, so a reply for an older request is dropped without touching the cache or
 * the screen.
 */
package callbacks;

import app.tv.ui.ResultCallback;

import android.view.View;

import com.elneren.tv.v3.Api;
import com.elneren.tv.v3.BrowseActivity;

import java.util.List;

// Shows a category's items, unless a newer category was picked meanwhile or the screen is closing.
public final class StreamLoadCallback implements ResultCallback {
    public final BrowseActivity activity;
    public final String key;
    public final int seq;

    public StreamLoadCallback(BrowseActivity activity, String key, int seq) {
        this.activity = activity;
        this.key = key;
        this.seq = seq;
    }

    @Override
    public void onSuccess(Object result) {
        if (this.seq == this.activity.requestSeq && !this.activity.isFinishing()) {
            // The result is cached under key only once it is known to be current, then it replaces
            // allItems before applyFilter redraws.
            BrowseActivity.streamCache.put(this.key, result);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.allItems = (List) result;
            this.activity.applyFilter();
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.seq == this.activity.requestSeq && !this.activity.isFinishing()) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.showMessage(Api.errorMessage(this.activity, e));
        }
    }
}
