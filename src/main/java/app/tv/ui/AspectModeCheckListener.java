/*
 * Maps a checked radio button id to an aspect-mode index, stores that index in the activity and in
 * preferences under "aspectMode", and reapplies the layout.
 */
package app.tv.ui;

import android.widget.RadioGroup;

public final class AspectModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final com.elneren.tv.v3.PlayerActivity activity;
    /**
     * Radio button ids indexed by aspect mode; the first four entries are read.
     */
    public final int[] modeValues;

    public AspectModeCheckListener(com.elneren.tv.v3.PlayerActivity activity, int[] modeValues) {
        this.activity = activity;
        this.modeValues = modeValues;
    }

    @Override
    public final void onCheckedChanged(RadioGroup g, int checked) {
        // The loop does not stop at a match, so a duplicated id would apply each matching index in
        // turn, and the last one would stick.
        for (int i = 0; i < 4; i++) {
            if (modeValues[i] == checked) {
                com.elneren.tv.v3.PlayerActivity a = this.activity;
                a.aspectMode = i;
                com.elneren.tv.v3.Api.prefs(a).edit().putInt("aspectMode", i).apply();
                a.updateAspectMode();
            }
        }
    }
}
