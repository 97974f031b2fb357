package dispatch;

import android.view.View;

import com.example.aiiptvviewer.ui.playback.TvQuickActionsOverlay;

/**
 * Posted when the quick-actions overlay is shown: moves focus to its first button.
 */
public final class VisibilityRunnable implements Runnable {
    public final View view;

    public VisibilityRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        View first = ((TvQuickActionsOverlay) view).findFocusableView(view);
        if (first != null) {
            first.requestFocus();
        }
    }
}
