/*
 * Waits for the first draw pass of a view, then posts one OnDrawRunnable to the view's queue,
 * carrying the observer, this listener and the activity.
 */
package app.home;

import android.view.View;
import android.view.ViewTreeObserver;

import app.dispatch.OnDrawRunnable;
import com.example.aiiptvviewer.ui.main.MainActivity;

public final class OnDrawOnceListener implements ViewTreeObserver.OnDrawListener {
    public boolean drawn;
    public final View view;
    public final ViewTreeObserver observer;
    public final MainActivity activity;


    public OnDrawOnceListener(View view, ViewTreeObserver viewTreeObserver, MainActivity mainActivity) {
        this.view = view;
        this.observer = viewTreeObserver;
        this.activity = mainActivity;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        // Draw callbacks keep arriving until this listener is removed; the flag ensures only one
        // runnable is ever posted.
        if (this.drawn) {
            return;
        }
        this.drawn = true;
        OnDrawRunnable runnable = new OnDrawRunnable(this.observer, this, this.activity, 4);
        this.view.post(runnable);
    }
}
