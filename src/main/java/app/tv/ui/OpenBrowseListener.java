/*
 * Opens the browse screen for one fixed content kind: each click starts BrowseActivity with that
 * kind in the 'kind' extra.
 */
package app.tv.ui;

import com.elneren.tv.v3.BrowseActivity;
import com.elneren.tv.v3.HomeActivity;

public final class OpenBrowseListener implements android.view.View.OnClickListener {
    public final HomeActivity activity;
    public final String kind;

    public OpenBrowseListener(HomeActivity activity, String kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(android.view.View v) {
        android.content.Intent intent = new android.content.Intent(this.activity, BrowseActivity.class);
        intent.putExtra("kind", this.kind);
        this.activity.startActivity(intent);
    }
}
