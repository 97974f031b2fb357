/*
 * Receives the overlay's quick actions; each method takes no arguments.
 */
package playback;

/**
 * The player's quick actions (TvQuickActionsOverlay), in button order.
 */
public interface OverlayCallbacks {
    void onOpenChat();

    void onSpeakMessage();

    void onQuickReaction();

    void onWhosWatching();

    void onInviteSomeone();

    void onShareTitle();

    void onTypeOnPhone();
}
