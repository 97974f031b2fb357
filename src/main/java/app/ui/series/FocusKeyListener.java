/*
 * Only the key-down press of the one D-pad direction it was built for is consumed to move focus;
 * other keys and key-up events pass on to the view.
 */
package app.ui.series;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad link between the selected season chip and the first episode card: direction 0 moves
 * focus down to target, direction 1 moves it up to target.
 */
public final class FocusKeyListener implements View.OnKeyListener {
    public final View target;
    public final int direction;

    public FocusKeyListener(View target, int direction) {
        this.target = target;
        this.direction = direction;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int key = direction == 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
        if (keyCode != key || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Returns whether focus moved, so a refused request lets the key fall through.
        return target.requestFocus();
    }
}
