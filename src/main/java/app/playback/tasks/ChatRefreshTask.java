/*
 * Reads activity.socialOverlay when the task runs rather than at construction, so a task posted
 * earlier still applies whatever overlay state is current. The layout update comes before the
 * scroll request.
 */
package app.playback.tasks;

import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import app.social.WatchPartyFragment;

/**
 * Applies the activity's overlay mode to the chat fragment and scrolls it to the end.
 */
public final class ChatRefreshTask implements Runnable {

    public final int action;
    public final WatchPartyFragment fragment;
    public final PlaybackActivity activity;

    public ChatRefreshTask(WatchPartyFragment fragment, PlaybackActivity activity, int action) {
        this.action = action;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both branches make the same two calls, so the action value does not change what happens.
        switch (action) {
            case 0:
                fragment.updateLayoutMode(activity.socialOverlay);
                fragment.scheduleScrollToEnd();
                break;
            default:
                fragment.updateLayoutMode(activity.socialOverlay);
                fragment.scheduleScrollToEnd();
                break;
        }
    }
}
