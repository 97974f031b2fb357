/*
 * Builds an ExoPlayer whose buffer size depends on the content type and binds it to the layout's
 * PlayerView. It wires the layout's buttons to PlaybackClickListener codes and points the
 * quick-actions overlay back at this activity. startItem is the only way an item starts, both on
 * create and when moving through the episode queue, and savePosition runs before every switch and
 * on stop. Delayed work goes through mainHandler using reusable PlaybackTask runnables, so each
 * one can be cancelled before it is posted again. onDestroy clears all of them before releasing
 * the player, and dispatchKeyEvent routes remote keys between back handling, long-press OK,
 * accumulated seeking and the default view handling.
 */
package com.example.aiiptvviewer.ui.playback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.IntentCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.browse.WatchRepository;
import app.playback.IptvItemExtras;
import app.playback.tasks.ChatRefreshTask;
import app.playback.tasks.FocusScaleListener;
import app.playback.tasks.PlaybackBufferPolicy;
import app.playback.tasks.PlaybackClickListener;
import app.playback.tasks.PlaybackEpisodeControls;
import app.playback.tasks.PlaybackPlayerListener;
import app.playback.tasks.PlaybackTask;
import app.prefs.PreferencesStore;
import app.social.WatchPartyFragment;
import app.sync.SyncOutbox;
import app.sync2.SyncConnection;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.sync.SyncOutboxWorker;
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity;

import java.util.ArrayList;
import java.util.List;

import playback.OverlayCallbacks;

import ui.EdgeToEdgeActivity;

/**
 * Plays an item's stream (the "iptvItem" extra) with Media3 in a PlayerView. Episodes can come
 * with their series queue ("EPISODE_QUEUE", "EPISODE_INDEX") for previous/next and the finished
 * panel. Left/right seek while the controls are hidden, a long OK press opens the quick actions,
 * and the watch-party chat runs beside or over the video. Progress is saved on stop and at the
 * end, then queued for the hub.
 */
public final class PlaybackActivity extends EdgeToEdgeActivity implements OverlayCallbacks {
    public static final int NO_FLAGS = 0;

    /**
     * How long OK must be held before the press counts as a long press.
     */
    private static final long LONG_PRESS_MS = 650L;
    /**
     * Each left or right press moves the pending seek by 10 seconds.
     */
    private static final long SEEK_STEP_MS = 10_000L;

    public IptvItem item;
    public ExoPlayer player;
    public int pendingSeekCount;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable hideControlsTask;
    public boolean socialVisible;
    public boolean socialOverlay;
    public boolean longPressActive;
    public boolean longPressTriggered;
    public boolean seeking;
    public SyncConnection socialSettings;
    public WatchRepository watchRepository;
    /**
     * Stays empty with index -1 unless the intent supplies a queue, and in that case
     * episodeNavState hides both episode buttons.
     */
    public ArrayList<IptvItem> episodeQueue = new ArrayList<>();
    public int episodeIndex = -1;
    /**
     * The sum of left and right presses not yet applied; commitSeek applies it and then resets it
     * to zero.
     */
    private long pendingSeekMs;
    /**
     * Each runnable is a single instance, so removeCallbacks can cancel exactly the pending post
     * before it is posted again.
     */
    private final Runnable longPressTask = new PlaybackTask(PlaybackTask.A_TRIGGER_OVERLAY, this);
    private final Runnable commitSeekTask = new PlaybackTask(PlaybackTask.A_COMMIT_SEEK, this);
    private final Runnable hideHintTask = new PlaybackTask(PlaybackTask.A_HIDE_BACK_HINT, this);
    private final Runnable hidePillTask = new PlaybackTask(PlaybackTask.A_HIDE_STATUS_PILL, this);

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        watchRepository = new WatchRepository(this);
        socialSettings = new SyncConnection(this);
        IptvItem start = IptvItemExtras.readIptvItem(getIntent());
        // Without a stream the activity finishes before the player exists. onStop and onDestroy
        // then find player null and neither save nor report anything.
        if (start == null || start.getStreamUrl() == null || start.getStreamUrl().isBlank()) {
            Toast.makeText(this, "This title has no playable stream.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ArrayList<IptvItem> queue = IntentCompat.getSerializableExtra(getIntent(), "EPISODE_QUEUE", ArrayList.class);
        // The index is read only when a queue is present. A missing index stays -1, which
        // episodeNavState treats as outside the queue.
        if (queue != null) {
            episodeQueue = queue;
            episodeIndex = getIntent().getIntExtra("EPISODE_INDEX", -1);
        }

        // Live channels keep a short buffer so they start close to the live edge.
        PlaybackBufferPolicy policy = start.getContentType() == ContentType.LIVE
                ? new PlaybackBufferPolicy(5_000, 20_000, C.LENGTH_UNSET)
                : new PlaybackBufferPolicy(15_000, 50_000, C.LENGTH_UNSET);
        // Live items get a 5 s minimum and 20 s maximum buffer, and everything else gets 15 s and
        // 50 s. The last two values are DefaultLoadControl's buffer needed to start playback (1.5
        // s) and to resume after a rebuffer (3 s).
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(policy.minBufferMs, policy.maxBufferMs, 1500, 3000)
                .setTargetBufferBytes(policy.targetBufferBytes)
                .setBackBuffer(policy.backBufferDurationMs, policy.retainBackBufferFromKeyframe)
                .setPrioritizeTimeOverSizeThresholds(policy.prioritizeTimeOverSizeThresholds)
                .build();
        player = new ExoPlayer.Builder(this).setLoadControl(loadControl).build();
        player.addListener(new PlaybackPlayerListener(this));
        PlayerView playerView = getPlayerView();
        playerView.setPlayer(player);
        View actions = findViewById(R.id.playerActions);
        // Showing the controller always shows the action row. Hiding the controller leaves the row
        // visible while one of its buttons has focus, so focus is not pulled away from the user.
        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> {
            if (visibility == View.VISIBLE || !actions.hasFocus()) {
                actions.setVisibility(visibility);
            }
        });

        bindButton(R.id.btnRateUp, PlaybackClickListener.RATE_UP);
        bindButton(R.id.btnRateDown, PlaybackClickListener.RATE_DOWN);
        bindButton(R.id.qaSocial, PlaybackClickListener.SOCIAL_TOGGLE);
        bindButton(R.id.btnPreviousEpisode, PlaybackClickListener.EPISODE_PREVIOUS);
        bindButton(R.id.btnNextEpisode, PlaybackClickListener.EPISODE_NEXT);
        bindButton(R.id.btnFinishedRestart, PlaybackClickListener.FINISHED_RESTART);
        bindButton(R.id.btnFinishedNext, PlaybackClickListener.FINISHED_NEXT);
        bindButton(R.id.btnFinishedBack, PlaybackClickListener.FINISHED_BACK);
        ((TvQuickActionsOverlay) findViewById(R.id.tvQuickActionsOverlay)).setCallbacks(this);

        // startItem runs only after every button is bound, because it changes the episode buttons'
        // visibility and moves focus.
        startItem(start);
        if (getIntent().getBooleanExtra("watchTogether", false)) {
            // The chat is posted so it opens after onCreate has finished and playback has started.
            playerView.post(() -> toggleSocialPanel(true));
        }
    }

    /**
     * Every bound button gets two listeners: a click listener with its action code and a focus
     * listener keyed by its view id.
     */
    private void bindButton(int id, int which) {
        View button = findViewById(id);
        button.setOnClickListener(new PlaybackClickListener(which, this));
        button.setOnFocusChangeListener(new FocusScaleListener(id, this));
    }

    /** Plays it from its saved position (unless finished or live) and refreshes the episode buttons. */
    private void startItem(IptvItem next) {
        item = next;
        pendingSeekCount = 0;
        // Hides any finished panel left over from the previous item.
        findViewById(R.id.finishedEpisodePanel).setVisibility(View.GONE);
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(next.getStreamUrl())
                .setMediaId(next.getStableKey())
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(next.getTitle()).build());
        // The provider's subtitles that the details screen loaded (SubtitleLoader) are shown by default.
        String subtitles = next.getSubtitleUrl();
        if (subtitles != null && !subtitles.isBlank()) {
            // Only a URL ending in .srt selects SubRip; every other subtitle URL is treated as
            // WebVTT.
            builder.setSubtitleConfigurations(List.of(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitles))
                    .setMimeType(subtitles.endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT)
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()));
        }
        MediaItem mediaItem = builder.build();
        // For example, a film stopped at 120000 ms and not completed resumes at 120000. A live
        // channel, a completed item or a saved position of 0 passes C.TIME_UNSET, which means the
        // item's default start.
        boolean resume = next.getContentType() != ContentType.LIVE && !next.getCompleted() && next.getPositionMs() > 0L;
        player.setMediaItem(mediaItem, resume ? next.getPositionMs() : C.TIME_UNSET);
        player.prepare();
        player.play();
        PlaybackEpisodeControls controls = episodeNavState();
        findViewById(R.id.btnPreviousEpisode).setVisibility(controls.showPrevious ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnNextEpisode).setVisibility(controls.showNext ? View.VISIBLE : View.GONE);
        getPlayerView().requestFocus();
    }

    public final PlayerView getPlayerView() {
        return findViewById(R.id.playerView);
    }

    /**
     * For a queue of 3, index 0 shows only next, index 1 shows both buttons, and index 2 shows
     * only previous. An index of -1, or one past the end, shows neither.
     */
    public final PlaybackEpisodeControls episodeNavState() {
        boolean inQueue = episodeIndex >= 0 && episodeIndex < episodeQueue.size();
        return new PlaybackEpisodeControls(inQueue && episodeIndex > 0, inQueue && episodeIndex < episodeQueue.size() - 1);
    }

    public final void playPreviousEpisode() {
        if (episodeNavState().showPrevious) {
            // The current episode is saved before the index moves, because savePosition reads the
            // field item, which startItem replaces.
            savePosition();
            episodeIndex--;
            // applyProgress gives the target episode its stored progress, so startItem can resume
            // it from there.
            startItem(watchRepository.applyProgress(episodeQueue.get(episodeIndex)));
        }
    }

    public final void playNextEpisode() {
        if (episodeNavState().showNext) {
            savePosition();
            episodeIndex++;
            startItem(watchRepository.applyProgress(episodeQueue.get(episodeIndex)));
        }
    }

    /** "Watch again" on the finished panel. */
    public final void resetPlayback() {
        // Restarts the current item in place without rebuilding the media item, so the episode
        // buttons and the subtitles stay as they are.
        findViewById(R.id.finishedEpisodePanel).setVisibility(View.GONE);
        player.seekTo(0L);
        player.play();
        getPlayerView().requestFocus();
    }

    public final void rateItem(int rating) {
        watchRepository.setRating(item, rating);
        Toast.makeText(this, rating > 0 ? "Marked as liked." : "Marked as disliked.", Toast.LENGTH_SHORT).show();
    }

    public final void updateKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Saves the position and queues it as a watch event for the hub (with credentials). */
    public final void savePosition() {
        if (player != null && item != null) {
            // getDuration can be C.TIME_UNSET when the length is unknown, and that value is passed
            // on unchanged.
            long position = player.getCurrentPosition(), duration = player.getDuration();
            watchRepository.recordProgress(item, position, duration);
            // The local record is always written first. The hub event is queued only when
            // credentials exist.
            IptvCredentials credentials = new PreferencesStore(this, 4).getCredentials();
            if (credentials != null) {
                new SyncOutbox(this).enqueue("watch_event", watchRepository.buildEventJson(credentials.getUserId(), item,
                        position, duration, credentials.getSyncServerUsername()));
            }
        }
    }

    /** Queues the watch snapshot (progress, history, lists) for the hub; nothing without credentials. */
    public final void reportProgress() {
        IptvCredentials credentials = new PreferencesStore(this, 4).getCredentials();
        if (credentials == null) {
            return;
        }
        new SyncOutbox(this).enqueue("watch_snapshot",
                watchRepository.buildSnapshotJson(credentials.getUserId(), credentials.getSyncServerUsername()));
        // Unlike savePosition, this also asks the outbox worker to sync right away.
        SyncOutboxWorker.requestSync(getApplicationContext());
    }

    /** Shows a short message in the status pill for 4 seconds. */
    public final void showOverlayText(String text) {
        TextView pill = findViewById(R.id.tvSocialStatusPill);
        pill.setText(text);
        pill.setVisibility(View.VISIBLE);
        // Removing the previous hide first gives each new message a full 4 seconds on screen.
        mainHandler.removeCallbacks(hidePillTask);
        mainHandler.postDelayed(hidePillTask, 4000L);
    }

    /** Drops the pending playback retry, if any. */
    public final void cancelHideCallback() {
        if (hideControlsTask != null) {
            mainHandler.removeCallbacks(hideControlsTask);
            hideControlsTask = null;
        }
    }

    private void seekBy(long deltaMs) {
        // seeking stays true until commitSeek runs.
        seeking = true;
        pendingSeekMs += deltaMs;
        TextView hint = findViewById(R.id.tvTraversalPool);
        // Two right presses give +20000 ms and the hint "+20s", and one left press gives -10000 ms
        // and "-10s". Math.abs drops the sign because the arrow already shows the direction.
        hint.setText((pendingSeekMs > 0 ? "\u23E9 +" : "\u23EA -") + Math.abs(pendingSeekMs / 1000L) + "s");
        hint.setVisibility(View.VISIBLE);
        // Each press cancels the pending hint hide and restarts the 800 ms commit timer. Rapid
        // presses therefore merge into one seek 800 ms after the last press.
        mainHandler.removeCallbacks(hideHintTask);
        mainHandler.removeCallbacks(commitSeekTask);
        mainHandler.postDelayed(commitSeekTask, 800L);
    }

    /** Applies the seek collected by left/right presses, then hides the hint shortly after. */
    public final void commitSeek() {
        long duration = player.getDuration();
        // For example, at 5 s with -20 s pending, the target is max(0, -15000), which is 0.
        long target = Math.max(0L, player.getCurrentPosition() + pendingSeekMs);
        // Only a known positive duration caps the target; an unknown duration leaves it uncapped.
        if (duration > 0L) {
            target = Math.min(target, duration);
        }
        player.seekTo(target);
        pendingSeekMs = 0L;
        seeking = false;
        // The hint stays up for 1.2 s after the seek, so the user can see the applied jump.
        mainHandler.postDelayed(hideHintTask, 1200L);
    }

    private WatchPartyFragment chatFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.watchPartyContainer);
        // Returns null when the container is empty or holds a fragment of another type.
        return fragment instanceof WatchPartyFragment ? (WatchPartyFragment) fragment : null;
    }

    /** Opens the watch-party chat for the item (needs hub sign-in) or closes it. */
    public final void toggleSocialPanel(boolean show) {
        if (!show) {
            closeSocialPanel(false);
            return;
        }
        // Without hub credentials socialVisible stays false. chatAction, onWhosWatching and
        // onShareTitle check that flag before doing their follow-up work.
        if (!socialSettings.hasSyncCredentials()) {
            showOverlayText("Sign in to the hub in Settings to watch together.");
            return;
        }
        WatchPartyFragment chat = chatFragment();
        // An existing chat is reused. commitNow attaches a new one synchronously, so chatFragment
        // can find it immediately afterwards.
        if (chat == null) {
            chat = new WatchPartyFragment();
            Bundle args = new Bundle();
            args.putSerializable("iptvItem", item);
            chat.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.watchPartyContainer, chat).commitNow();
        }
        socialVisible = true;
        updateSocialLayout();
        // The refresh is posted to the container, so it runs after the visibility change has been
        // processed.
        findViewById(R.id.watchPartyContainer).post(new ChatRefreshTask(chat, this, 0));
    }

    /** Hides the chat; removeChat also leaves the room (the fragment is removed). */
    public final void closeSocialPanel(boolean removeChat) {
        socialVisible = false;
        updateSocialLayout();
        WatchPartyFragment chat = chatFragment();
        // Without removeChat the fragment stays attached, and a later toggleSocialPanel(true)
        // reuses it.
        if (removeChat && chat != null) {
            getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        }
        getPlayerView().requestFocus();
    }

    /** Side by side the video leaves room for the chat; in overlay mode the chat covers its edge. */
    public final void updateSocialLayout() {
        View panel = findViewById(R.id.watchPartyContainer);
        panel.setVisibility(socialVisible ? View.VISIBLE : View.GONE);
        PlayerView playerView = getPlayerView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        // Side by side, the right margin equals the panel's layout width. In overlay mode, or when
        // the chat is hidden, the margin is 0 so the video fills the width.
        params.rightMargin = socialVisible && !socialOverlay ? panel.getLayoutParams().width : 0;
        playerView.setLayoutParams(params);
    }

    private void hideQuickActions() {
        findViewById(R.id.tvQuickActionsOverlay).setVisibility(View.GONE);
        getPlayerView().requestFocus();
    }

    /** Opens the chat and runs a PlaybackTask chat action once its views exist. */
    private void chatAction(int action) {
        hideQuickActions();
        toggleSocialPanel(true);
        if (socialVisible) {
            // The 300 ms delay gives the newly shown chat time before the action runs. Nothing is
            // posted if the chat could not open.
            mainHandler.postDelayed(new PlaybackTask(action, this), 300L);
        }
    }

    @Override
    public void onOpenChat() {
        hideQuickActions();
        toggleSocialPanel(true);
    }

    @Override
    public void onSpeakMessage() {
        chatAction(PlaybackTask.A_VOICE_INPUT);
    }

    @Override
    public void onQuickReaction() {
        chatAction(PlaybackTask.A_SEND_QUICK_REACTION);
    }

    @Override
    public void onWhosWatching() {
        onOpenChat();
        if (socialVisible) {
            showOverlayText("Viewers of this title are shown at the top of the chat.");
        }
    }

    @Override
    public void onInviteSomeone() {
        hideQuickActions();
        startActivity(new Intent(this, RecommendToSomeoneActivity.class).putExtra("recommend_item", item));
    }

    @Override
    public void onShareTitle() {
        onOpenChat();
        if (socialVisible) {
            // The message text is built now. The fragment is looked up again when the delay ends,
            // and nothing is sent if it is gone by then.
            String text = "Now watching: " + item.getTitle();
            mainHandler.postDelayed(() -> {
                WatchPartyFragment chat = chatFragment();
                if (chat != null) {
                    chat.submitVoiceText(text);
                }
            }, 300L);
        }
    }

    @Override
    public void onTypeOnPhone() {
        chatAction(PlaybackTask.A_SEND_FROM_PHONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        View overlay = findViewById(R.id.tvQuickActionsOverlay);
        // Back is consumed on both key down and key up but acts only on release. It closes the
        // top-most layer first: the overlay, then the chat, then the controller, and finally the
        // activity.
        if (code == KeyEvent.KEYCODE_BACK) {
            if (!down) {
                if (overlay.getVisibility() == View.VISIBLE) {
                    hideQuickActions();
                } else if (socialVisible) {
                    closeSocialPanel(false);
                } else if (getPlayerView().isControllerFullyVisible()) {
                    getPlayerView().hideController();
                } else {
                    finish();
                }
            }
            return true;
        }
        // The overlay, the chat and the finished panel handle their own keys.
        if (overlay.getVisibility() == View.VISIBLE || socialVisible
                || findViewById(R.id.finishedEpisodePanel).getVisibility() == View.VISIBLE) {
            return super.dispatchKeyEvent(event);
        }
        if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
            // Only the first key down (repeat count 0) schedules the long-press task, and holding
            // longer than 650 ms lets it run.
            if (down && event.getRepeatCount() == 0) {
                longPressActive = true;
                longPressTriggered = false;
                mainHandler.postDelayed(longPressTask, LONG_PRESS_MS);
            } else if (!down) {
                longPressActive = false;
                mainHandler.removeCallbacks(longPressTask);
                // If the long press fired before the release, the release is swallowed so OK does
                // not also act as a click.
                if (longPressTriggered) {
                    longPressTriggered = false;
                    return true;
                }
            }
            // Repeats while the key is held are swallowed too; any other OK event goes to the
            // views.
            return longPressTriggered || event.getRepeatCount() > 0 || super.dispatchKeyEvent(event);
        }
        boolean seekKey = code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT;
        // Left and right seek only while the controller is hidden and only for items that are not
        // live; while the controller is up they move focus instead. Both key down and key up are
        // consumed, but only key down adds a step.
        if (seekKey && !getPlayerView().isControllerFullyVisible() && item.getContentType() != ContentType.LIVE) {
            if (down) {
                seekBy(code == KeyEvent.KEYCODE_DPAD_RIGHT ? SEEK_STEP_MS : -SEEK_STEP_MS);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        // Saving before pausing records the position where playback actually stopped.
        savePosition();
        if (player != null) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending seeks, hides and long-press tasks are dropped first, so none of them touches the
        // player after release.
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            // reportProgress runs only while a player exists, so it happens only when playback was
            // actually set up, and always before release nulls the field.
            reportProgress();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
