/*
 * Runs one overlay quick action when asked for a value, dispatching on kind to the matching
 * callback.
 */
package playback;

import app.functional.Supplier;

import com.example.aiiptvviewer.ui.playback.TvQuickActionsOverlay;

import kotlin.Unit;

/**
 * One quick-action button of the overlay; kind is its position (0 Open Chat .. 6 Type on Phone).
 * Does nothing while the overlay has no callbacks.
 */
public final class OverlayAction implements Supplier {
    public final TvQuickActionsOverlay overlay;
    public final int kind;

    public OverlayAction(TvQuickActionsOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        // Callbacks are read on every call, so actions start working as soon as the overlay gets
        // them.
        OverlayCallbacks callbacks = overlay.callbacks;
        if (callbacks != null) {
            switch (kind) {
                case 0 -> callbacks.onOpenChat();
                case 1 -> callbacks.onSpeakMessage();
                case 2 -> callbacks.onQuickReaction();
                case 3 -> callbacks.onWhosWatching();
                case 4 -> callbacks.onInviteSomeone();
                case 5 -> callbacks.onShareTitle();
                // Any kind other than 0 to 5 lands here, not only 6.
                default -> callbacks.onTypeOnPhone();
            }
        }
        // Unit is returned whether or not a callback ran.
        return Unit.INSTANCE;
    }
}
