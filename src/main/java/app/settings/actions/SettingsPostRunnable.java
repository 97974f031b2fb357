package app.settings.actions;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.example.aiiptvviewer.ui.settings.SettingsActivity;
import com.google.android.material.carousel.CarouselLayoutManager;

import playback.PlaybackEventAction;
import playback.PlaybackEventCollector;
import player.PlayerState;
import player.ProgressSnapshot;

/**
 * Posted work for several target types. The target must be the type that the chosen kind casts to,
 * or run() throws ClassCastException.
 */
public final class SettingsPostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SettingsPostRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final Object target = this.target;
        switch (this.kind) {
            case 0: {
                final ScrollView scrollView = ((SettingsActivity) target).scrollView;
                scrollView.scrollTo(0, 0);
                return;
            }
            case 1: {
                final int zero = SettingsActivity.zero;
                final EditText editText = (EditText) target;
                editText.requestFocus();
                final Rect rect = new Rect();
                editText.getDrawingRect(rect);
                // immediate is true, so parents scroll the whole field into view without
                // animation.
                editText.requestRectangleOnScreen(rect, true);
                return;
            }
            case 2: {
                ((CarouselLayoutManager) target).refreshKeylineState();
                return;
            }
            case 3: {
                final PlaybackEventCollector collector = (PlaybackEventCollector) target;
                // The event is sent first, and the listeners are released only afterwards.
                collector.sendEvent(collector.currentEventTime(), 1028, new PlaybackEventAction(15));
                collector.listeners.release();
                return;
            }
            case 4: {
                final ProgressSnapshot progressSnapshot = (ProgressSnapshot) target;
                // After five minutes of progress, flag the player state and restart the count
                if (progressSnapshot.elapsedMs >= 300000L) {
                    ((PlayerState) progressSnapshot.holder.value).checkpointDue = true;
                    // The count resets to 0, not to the overshoot: 300250 ms still triggers the
                    // flag and leaves 0.
                    progressSnapshot.elapsedMs = 0L;
                }
                return;
            }
            default: {
                final View view = (View) target;
                // Kind 5 and any other value land here.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            }
        }
    }
}
