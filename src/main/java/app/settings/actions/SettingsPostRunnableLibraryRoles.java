/*
 * Runs one action on target, chosen by kind. Kind 2 refreshes a carousel's keylines. Kind 3 sends
 * a playback event and then releases the listeners. Kind 4 checks a progress count against five
 * minutes. The target must be of the type that its kind casts to.
 */
package app.settings.actions;

// Roles that R8 merged into SettingsPostRunnable (first commit), moved here verbatim: kind 2 is
// Material's CarouselLayoutManager keyline refresh (not in material 1.4.0), kind 3 media3's
// DefaultAnalyticsCollector release (the real library does this itself), kind 4 the player
// screen's five-minute progress checkpoint (player.* classes exist nowhere in the tree). Nothing
// constructs SettingsPostRunnable with these kinds. Not compiled (build/not-compiling.txt).

import com.google.android.material.carousel.CarouselLayoutManager;

import playback.PlaybackEventAction;
import playback.PlaybackEventCollector;
import player.PlayerState;
import player.ProgressSnapshot;

final class SettingsPostRunnableLibraryRoles {
    final void run(final Object target, final int kind) {
        // Any other kind does nothing. A target of the wrong type throws ClassCastException at the
        // cast.
        switch (kind) {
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
                // Below 300000 ms nothing changes, so 299999 ms leaves both the flag and the count
                // as they were. This code sets checkpointDue but never clears it.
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
        }
    }
}
