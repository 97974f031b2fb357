/*
 * Scales a view up while it has focus and back to full size when focus leaves, with a short view
 * animation.
 */
package app.ui.focus;

import android.view.View;

/**
 * Zooms a focusable view while it has focus; percent is the growth, e.g. 3 scales to 103%.
 */
public final class FocusHighlight implements View.OnFocusChangeListener {
    public final View view;
    public final int percent;

    public FocusHighlight(View view, int percent) {
        this.view = view;
        this.percent = percent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With percent 3, focus gives 1 + 3/100 = 1.03; losing focus always returns the scale to
        // exactly 1.
        float scale = hasFocus ? 1f + percent / 100f : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(140L).start();
    }
}
