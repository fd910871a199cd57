/*
 * One listener class for four player buttons, chosen by index: aspect cycling, info dialog, and
 * switching items by -1 or +1.
 */
package app.tv.ui;

import android.view.View;

public final class PlayerClickListener implements View.OnClickListener {
    public final int index;
    public final com.elneren.tv.v3.PlayerActivity activity;

    public PlayerClickListener(com.elneren.tv.v3.PlayerActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.elneren.tv.v3.PlayerActivity a = this.activity;
        switch (index) {
            case 0:
                // Cycles through 0, 1, 2, 3 and wraps, so 3 becomes 0. The new value is saved,
                // applied, and the panel is shown again.
                a.aspectMode = (a.aspectMode + 1) % 4;
                com.elneren.tv.v3.Api.prefs(a).edit().putInt("aspectMode", a.aspectMode).apply();
                a.updateAspectMode();
                a.showPanel();
                break;
            case 1:
                a.showInfoDialog();
                break;
            case 2:
                // Index 2 moves by -1; index 3 and any other index move by +1.
                a.switchItem(-1);
                break;
            default:
                a.switchItem(1);
                break;
        }
    }
}
