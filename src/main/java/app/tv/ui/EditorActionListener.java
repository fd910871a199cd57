/*
 * Handles keyboard actions for two screens, chosen by kind. Kind 0, the browse search box, hides
 * the soft keyboard and moves focus to the content view. Any other kind attempts a login. The
 * return value tells the editor whether the action was consumed.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Activity activity;

    public EditorActionListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Kind 0 always reports the action as handled.
        boolean handled = true;
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                // For kind 0 the activity is assumed to be a BrowseActivity.
                com.elneren.tv.v3.BrowseActivity browse = (com.elneren.tv.v3.BrowseActivity) activity;
                InputMethodManager imm = (InputMethodManager) browse.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The service lookup can return null, in which case only the focus change happens.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(browse.searchBox.getWindowToken(), 0);
                }
                browse.contentView.requestFocus();
                break;
            default:
                // Login runs for the Done action, or else only for an Enter key event. Otherwise
                // the event is left unhandled.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                        handled = false;
                    }
                }
                if (handled) {
                    ((com.elneren.tv.v3.LoginActivity) activity).attemptLogin();
                    break;
                }
                break;
        }
        return handled;
    }
}
