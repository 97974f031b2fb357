/*
 * One listener class serves several playback buttons, each instance bound to an action code and
 * the activity. Every click forwards to a single activity method, so the real behavior lives in
 * PlaybackActivity.
 */
package app.playback.tasks;

import android.view.View;

import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

/**
 * Click listener for the playback screen's buttons; {@code which} selects the action.
 */
public final class PlaybackClickListener implements View.OnClickListener {

    /**
     * Action codes for which; they must stay distinct because onClick switches on them.
     */
    public static final int RATE_UP = 0;
    public static final int RATE_DOWN = 1;
    public static final int SOCIAL_TOGGLE = 2;
    public static final int EPISODE_PREVIOUS = 3;
    public static final int EPISODE_NEXT = 4;
    public static final int FINISHED_RESTART = 5;
    public static final int FINISHED_NEXT = 6;
    public static final int FINISHED_BACK = 7;

    public final int which;
    public final PlaybackActivity activity;

    public PlaybackClickListener(int which, PlaybackActivity activity) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (which) {
            case RATE_UP: activity.rateItem(1); break;
            case RATE_DOWN: activity.rateItem(-1); break;
            // Passes the negation of the current socialVisible, so each click flips the panel.
            case SOCIAL_TOGGLE: activity.toggleSocialPanel(!activity.socialVisible); break;
            case EPISODE_PREVIOUS: activity.playPreviousEpisode(); break;
            case EPISODE_NEXT: activity.playNextEpisode(); break;
            case FINISHED_RESTART: activity.resetPlayback(); break;
            // The finished panel's next button makes the same call as EPISODE_NEXT.
            case FINISHED_NEXT: activity.playNextEpisode(); break;
            // FINISHED_BACK and any unlisted code end the activity.
            default: activity.finish(); break;
        }
    }
}
