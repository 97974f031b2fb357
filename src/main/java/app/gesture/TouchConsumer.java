/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
