/*
 * Scales a view to 110 percent while it is focused and back to normal size when focus leaves,
 * animated over 120 ms.
 */
package app.tv.ui;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.1f : 1.0f;
        v.animate().scaleX(scale).scaleY(scale).setDuration(120).start();
    }
}
