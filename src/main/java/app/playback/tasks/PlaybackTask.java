/*
 * Runs one deferred step of the playback screen on the activity, chosen by an action code fixed at
 * construction; PlaybackPlayerListener, for one, posts the retry action on the activity's main
 * handler. Several branches re-check activity state when they run (long press, seeking, social
 * visibility), since it may have changed after posting. The three chat actions look up the
 * watch-party fragment in its container and do nothing when it is absent.
 */
package app.playback.tasks;

import android.view.View;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import androidx.fragment.app.Fragment;

import dispatch.VisibilityRunnable;

import app.social.WatchPartyFragment;

/**
 * Deferred UI work for {@link PlaybackActivity}; {@code action} selects what runs.
 */
public final class PlaybackTask implements Runnable {

    public final int action;
    public final PlaybackActivity activity;

    public PlaybackTask(int action, PlaybackActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case A_SCHEDULE_HIDE:
            // Any code not listed below also lands in this branch, so an unknown action retries
            // playback.
            default:
                // Retry playback after an error.
                activity.hideControlsTask = null;
                // hideControlsTask is cleared first so the retry no longer counts as pending; each
                // player call checks for null separately.
                if (activity.player != null) {
                    activity.player.prepare();
                }
                if (activity.player != null) {
                    activity.player.play();
                }
                break;

            case A_TRIGGER_OVERLAY:
                // Does nothing once the long press has ended or the social panel is already open.
                if (!activity.longPressActive || activity.socialVisible) break;
                // Without sync credentials the overlay stays hidden and longPressTriggered is set
                // to false, so the long press does not count as having triggered it.
                if (activity.socialSettings.hasSyncCredentials()) {
                    View overlay = activity.findViewById(R.id.tvQuickActionsOverlay);
                    overlay.setVisibility(View.VISIBLE);
                    overlay.post(new VisibilityRunnable(overlay, 19));
                    activity.getPlayerView().hideController();
                    activity.longPressTriggered = true;
                } else {
                    activity.longPressTriggered = false;
                }
                break;

            case A_FOCUS_FIRST_QUICK_ACTION:
                View first = activity.findViewById(R.id.qaSocial);
                if (first != null) first.requestFocus();
                break;

            // Both codes share this branch and run the same layout update.
            case A_UPDATE_SOCIAL_LAYOUT:
            case A_SYNC_SURFACE_LAYOUT:
                activity.updateSocialLayout();
                break;

            case A_HIDE_STATUS_PILL:
                View pill = activity.findViewById(R.id.tvSocialStatusPill);
                if (pill != null) pill.setVisibility(View.GONE);
                break;

            // The seek is committed only if seeking is still in progress when the task runs.
            case A_COMMIT_SEEK:
                if (activity.seeking) activity.commitSeek();
                break;

            case A_HIDE_BACK_HINT:
                // The hint view stays visible while a seek is in progress.
                if (!activity.seeking) activity.findViewById(R.id.tvTraversalPool).setVisibility(View.GONE);
                break;

            case A_SEND_FROM_PHONE:
                // A missing fragment, or one of another type, turns each of the three chat actions
                // below into a no-op.
                Fragment frag = activity.getSupportFragmentManager()
                        .findFragmentById(R.id.watchPartyContainer);
                WatchPartyFragment sf = frag instanceof WatchPartyFragment
                        ? (WatchPartyFragment) frag : null;
                if (sf != null) sf.sendFromPhoneComposer();
                break;

            case A_SEND_QUICK_REACTION:
                Fragment frag2 = activity.getSupportFragmentManager()
                        .findFragmentById(R.id.watchPartyContainer);
                WatchPartyFragment sf2 = frag2 instanceof WatchPartyFragment
                        ? (WatchPartyFragment) frag2 : null;
                // Sends a fixed reaction string through submitVoiceText.
                if (sf2 != null) sf2.submitVoiceText("\uD83D\uDE02");
                break;

            case A_VOICE_INPUT:
                Fragment frag3 = activity.getSupportFragmentManager()
                        .findFragmentById(R.id.watchPartyContainer);
                WatchPartyFragment sf3 = frag3 instanceof WatchPartyFragment
                        ? (WatchPartyFragment) frag3 : null;
                if (sf3 != null) sf3.startVoiceInput(false);
                break;
        }
    }

    /**
     * Codes must be distinct compile-time constants to serve as case labels; A_SCHEDULE_HIDE sits
     * at 10, past the others.
     */
    public static final int A_SCHEDULE_HIDE = 10;
    public static final int A_TRIGGER_OVERLAY = 0;
    public static final int A_FOCUS_FIRST_QUICK_ACTION = 1;
    public static final int A_UPDATE_SOCIAL_LAYOUT = 2;
    public static final int A_SYNC_SURFACE_LAYOUT = 6;
    public static final int A_HIDE_STATUS_PILL = 3;
    public static final int A_COMMIT_SEEK = 4;
    public static final int A_HIDE_BACK_HINT = 5;
    public static final int A_SEND_FROM_PHONE = 7;
    public static final int A_SEND_QUICK_REACTION = 8;
    public static final int A_VOICE_INPUT = 9;
}
