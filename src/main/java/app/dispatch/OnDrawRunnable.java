/*
 * A Runnable that, when run, detaches the stored draw listener if its observer is still alive,
 * then calls reportFullyDrawn on the stored activity. All four fields are fixed at construction.
 */
package app.dispatch;

import android.app.Activity;
import android.view.ViewTreeObserver;

/** Posted after the first frame is drawn: removes the one-shot draw listener and reports the screen fully drawn. */
public final class OnDrawRunnable implements Runnable {
    public final ViewTreeObserver observer;
    public final ViewTreeObserver.OnDrawListener listener;
    public final Activity activity;
    public final int kind;

    public OnDrawRunnable(ViewTreeObserver observer, ViewTreeObserver.OnDrawListener listener, Activity activity, int kind) {
        this.observer = observer;
        this.listener = listener;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The observer captured at registration may have died when the view was re-attached.
        if (this.observer.isAlive()) {
            this.observer.removeOnDrawListener(this.listener);
        }
        // Runs whether or not the listener was removed, so the report is never skipped.
        this.activity.reportFullyDrawn();
    }
}
