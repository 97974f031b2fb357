/*
 * Runs one deferred chat step on a watch-party fragment, picked by the action code fixed at
 * construction. Action 3 and any code not listed first check that the fragment is still active, so
 * a late run after it goes inactive does nothing.
 */
package app.playback.tasks;

import java.util.Objects;

import app.social.WatchPartyFragment;

/**
 * Deferred chat work for {@link WatchPartyFragment}; {@code action} selects what runs.
 */
public final class ChatFocusTask implements Runnable {

    public final int action;
    public final WatchPartyFragment fragment;

    public ChatFocusTask(WatchPartyFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: fragment.scheduleScrollToEnd(); break;
            // Focus is requested only while the message box is shown; case 3 repeats this behind
            // the active check.
            case 1:
                if (fragment.messageInput.isShown()) fragment.messageInput.requestFocus();
                break;
            case 2: fragment.sendTypedMessage(); break;
            case 3:
                if (!fragment.isActive()) break;
                if (fragment.messageInput.isShown()) fragment.messageInput.requestFocus();
                break;
            default:
                if (!fragment.isActive()) break;
                // Objects.equals also covers a null text, which simply leaves the status
                // unchanged.
                if (Objects.equals(fragment.sendStatus.getText(), "Sent")) {
                    fragment.sendStatus.setText("Select the message box to open the TV keyboard.");
                }
                break;
        }
    }
}
