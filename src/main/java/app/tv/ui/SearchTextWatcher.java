/*
 * Reapplies the browse filter after every edit to the search text. The before and during hooks are
 * left empty because only the final text matters.
 */
package app.tv.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final com.elneren.tv.v3.BrowseActivity activity;

    public SearchTextWatcher(com.elneren.tv.v3.BrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.activity.applyFilter();
    }
}
