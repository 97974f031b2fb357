/*
 * Bridges Media3 player events to the playback screen. Playing, ready and track changes keep the
 * screen-on flag in step with whether the player is playing, and the end of an episode shows the
 * finished panel. Errors drive a bounded retry that shares activity.pendingSeekCount with the
 * ready handler, which sets it back to 0. Each retry posts a PlaybackTask that prepares and plays
 * again after a doubling delay. After three retries without reaching ready, the user gets a toast
 * naming the error, and the player controls are shown.
 */
package app.playback.tasks;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.ui.PlayerView;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;


public final class PlaybackPlayerListener implements Player.Listener {

    public final PlaybackActivity activity;

    public PlaybackPlayerListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    // Callbacks the playback screen does not react to keep Player.Listener's empty defaults.

    @Override
    public void onIsPlayingChanged(boolean playing) {
        // The screen is kept on only while playback is actually running.
        activity.updateKeepScreenOn(playing);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Reaching the ready state clears the retry count, so a later error starts again at the
        // one-second delay.
        if (state == 3) {
            // Ready.
            activity.pendingSeekCount = 0;
            // A null player counts as not playing.
            activity.updateKeepScreenOn(activity.player != null && activity.player.isPlaying());
        } else if (state == 4) {
            // Ended.
            activity.updateKeepScreenOn(false);
            // Position is saved and progress reported before any UI change, so this happens for
            // every content type, not just episodes.
            activity.savePosition();
            activity.reportProgress();
            // The finished panel appears only for episodes; other content simply stops at the end.
            if (activity.item != null && activity.item.getContentType() == ContentType.EPISODE) {
                View finished = activity.findViewById(R.id.finishedEpisodePanel);
                if (activity.item != null) {
                    ((TextView) activity.findViewById(R.id.tvFinishedTitle)).setText("Finished: " + activity.item.getTitle());
                    ((TextView) activity.findViewById(R.id.tvFinishedMessage)).setText(activity.episodeNavState().showNext ? "Choose what to watch next." : "That was the last available episode.");
                    // The next button is hidden when episodeNavState reports no next episode.
                    // Focus goes to the visible next button, or to the back button when next is
                    // hidden.
                    View next = activity.findViewById(R.id.btnFinishedNext);
                    next.setVisibility(activity.episodeNavState().showNext ? View.VISIBLE : View.GONE);
                    finished.setVisibility(View.VISIBLE);
                    (activity.episodeNavState().showNext ? next : activity.findViewById(R.id.btnFinishedBack)).requestFocus();
                }
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The screen may turn off while playback has failed or is waiting to retry.
        activity.updateKeepScreenOn(false);
        int errorCode = error.errorCode;
        // Allows up to three retries: the count goes to 1, 2, 3, and the delay 1000L << (count -
        // 1) gives 1000, 2000 and 4000 ms, shown as 1s, 2s and 4s.
        if (activity.pendingSeekCount < 3) {
            activity.pendingSeekCount++;
            long delay = 1000L << (activity.pendingSeekCount - 1);
            activity.showOverlayText("Playback interrupted. Retrying in " + delay / 1000 + "s\u2026");
            // cancelHideCallback runs before the retry is posted. The retry is stored in
            // hideControlsTask, the field PlaybackTask clears when the retry runs.
            activity.cancelHideCallback();
            final PlaybackTask retry = new PlaybackTask(PlaybackTask.A_SCHEDULE_HIDE, activity);
            activity.mainHandler.postDelayed(retry, delay);
            activity.hideControlsTask = retry;
        } else {
            // A fourth error with no ready state in between stops retrying; the shown controller
            // lets the user start playback again by hand.
            Toast.makeText(activity,
                    "Playback failed: " + exoErrorName(errorCode) + ". Press play to retry.",
                    Toast.LENGTH_LONG).show();
            ((PlayerView) activity.findViewById(R.id.playerView)).showController();
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // Re-derives the screen-on flag from the player, with a null player counting as not
        // playing.
        activity.updateKeepScreenOn(activity.player != null && activity.player.isPlaying());
    }

    /**
     * Maps a Media3 PlaybackException error code to its constant name for the failure toast; for
     * example, 2001 gives ERROR_CODE_IO_NETWORK_CONNECTION_FAILED.
     */
    private static String exoErrorName(int code) {
        switch (code) {
            case -6: return "ERROR_CODE_NOT_SUPPORTED";
            case -4: return "ERROR_CODE_PERMISSION_DENIED";
            case -3: return "ERROR_CODE_BAD_VALUE";
            case -2: return "ERROR_CODE_INVALID_STATE";
            case -100: return "ERROR_CODE_DISCONNECTED";
            case -102: return "ERROR_CODE_AUTHENTICATION_EXPIRED";
            case -103: return "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
            case -104: return "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
            case -105: return "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
            case -106: return "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
            case -107: return "ERROR_CODE_SKIP_LIMIT_REACHED";
            case -108: return "ERROR_CODE_SETUP_REQUIRED";
            case -109: return "ERROR_CODE_END_OF_PLAYLIST";
            case -110: return "ERROR_CODE_CONTENT_ALREADY_PLAYING";
            case 1000: return "ERROR_CODE_UNSPECIFIED";
            case 1001: return "ERROR_CODE_REMOTE_ERROR";
            case 1002: return "ERROR_CODE_BEHIND_LIVE_WINDOW";
            case 1003: return "ERROR_CODE_TIMEOUT";
            case 1004: return "ERROR_CODE_FAILED_RUNTIME_CHECK";
            case 2000: return "ERROR_CODE_IO_UNSPECIFIED";
            case 2001: return "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2002: return "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
            case 2003: return "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
            case 2004: return "ERROR_CODE_IO_BAD_HTTP_STATUS";
            case 2005: return "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 2006: return "ERROR_CODE_IO_NO_PERMISSION";
            case 2007: return "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
            case 2008: return "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
            case 3001: return "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
            case 3002: return "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
            case 3003: return "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 3004: return "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
            case 4001: return "ERROR_CODE_DECODER_INIT_FAILED";
            case 4002: return "ERROR_CODE_DECODER_QUERY_FAILED";
            case 4003: return "ERROR_CODE_DECODING_FAILED";
            case 4004: return "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
            case 4005: return "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            case 4006: return "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
            case 5001: return "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
            case 5002: return "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
            case 5003: return "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
            case 5004: return "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
            case 6000: return "ERROR_CODE_DRM_UNSPECIFIED";
            case 6001: return "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
            case 6002: return "ERROR_CODE_DRM_PROVISIONING_FAILED";
            case 6003: return "ERROR_CODE_DRM_CONTENT_ERROR";
            case 6004: return "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
            case 6005: return "ERROR_CODE_DRM_DISALLOWED_OPERATION";
            case 6006: return "ERROR_CODE_DRM_SYSTEM_ERROR";
            case 6007: return "ERROR_CODE_DRM_DEVICE_REVOKED";
            case 6008: return "ERROR_CODE_DRM_LICENSE_EXPIRED";
            case 7000: return "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
            case 7001: return "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
            default:
                // Unlisted codes are split at 1000000: that value and above read as custom codes,
                // anything lower as invalid, so 2009 gives "invalid error code".
                return code >= 1000000 ? "custom error code" : "invalid error code";
        }
    }
}
