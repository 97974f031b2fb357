/*
 * Holds the overlay view until run, which asks it for a focusable view and gives that view focus.
 */
package dispatch;

import android.view.View;

import com.example.aiiptvviewer.ui.playback.TvQuickActionsOverlay;

/**
 * Posted when the quick-actions overlay is shown: moves focus to its first button.
 */
public final class VisibilityRunnable implements Runnable {
    public final View view;

    // kind: the first commit's class id of this merged runnable (19); unused.
    public VisibilityRunnable(View view, int kind) {
        this.view = view;
    }

    @Override
    public void run() {
        // The view must be a TvQuickActionsOverlay or this throws ClassCastException; a null
        // result leaves focus where it was.
        View first = ((TvQuickActionsOverlay) view).findFocusableView(view);
        if (first != null) {
            first.requestFocus();
        }
    }
}
