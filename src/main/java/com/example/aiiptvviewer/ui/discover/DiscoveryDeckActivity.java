/*
 * Runs a remote-controlled discovery deck. One recommended title is shown as a large card, with up
 * to three upcoming picks in a side rail, and D-pad keys send it away as ignore, watchlist,
 * more-like-this or not-tonight. showLoading launches loadDiscovery in the lifecycle scope, and
 * refreshDeck binds the head of the deck. applyDecision removes that head, records it, re-scores
 * the rest by genre overlap and animates the card out. Decisions passed through recordDecision are
 * stored through PreferencesStore and queued in SyncOutbox for background sync. Back pops an undo
 * history before leaving, and hold timers for OK and Back share one main-thread Handler.
 */
package com.example.aiiptvviewer.ui.discover;

import app.dispatch.DialogChoiceListener;

import app.prefs.PreferencesStore;

import discovery.DecisionAction;
import discovery.DiscoveryCandidate;
import discovery.DiscoveryDecision;
import discovery.DiscoveryRequestBuilder;
import discovery.DiscoverySession;

import app.epg.ItemFilterLambda;

import app.browse.WatchRepository;
import app.browse.CatalogStore;

import app.hub.AiSyncClient;

import app.sync.SyncOutbox;

import app.result.ActivityResultCallback;

import app.ai.DecisionFinisher;

import app.rank.GenreNormalizer;

import ui.EdgeToEdgeActivity;
import ui.Widgets;

import app.discover.DiscoveryCardView;
import app.discover.DeckActionRunnable;
import app.discover.UndoEntry;
import app.discover.SyncIgnoredStateKt;
import app.discover.LoadDiscoveryCoroutineKt;
import app.discover.PreviewCardView;
import app.discover.SwipeDirection;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.sync.SyncOutboxWorker;
import com.example.aiiptvviewer.ui.details.DetailsActivity;
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

public class DiscoveryDeckActivity extends EdgeToEdgeActivity {
    public static final int DEFAULT_STATE;

    /**
     * Every delayed task (back hold, OK hold, overlay hide) is posted on this one Handler, so
     * onDestroy can drop all of them with a single removeCallbacksAndMessages(null).
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Current batch. Index 0 is the card refreshDeck binds, and applyDecision, openDetails and
     * recommendCurrent all act on that first element.
     */
    public final ArrayList<DiscoveryCandidate> deck = new ArrayList<>();
    /**
     * Backlog that refreshDeck moves into an empty deck. bindPreviewRail also reads it, so the
     * rail can show queued picks when fewer than four cards remain in the deck.
     */
    public final ArrayList<DiscoveryCandidate> queue = new ArrayList<>();
    /**
     * Undo stack. applyDecision pushes at the tail and undoLastDecision pops from the tail, so
     * Back reverts the newest decision first.
     */
    public final ArrayDeque<UndoEntry> decisionHistory = new ArrayDeque<>();
    /**
     * Stable keys of decided items. A key is added when its card is swiped and removed again when
     * that swipe is undone.
     */
    public final LinkedHashSet<String> decidedKeys = new LinkedHashSet<>();

    /**
     * Stable keys already reported as SHOWN. A card that returns after undo or a refresh records
     * no second SHOWN event.
     */
    public final LinkedHashSet<String> shownKeys = new LinkedHashSet<>();
    public final ArrayList<PreviewCardView> previewViews = new ArrayList<>();
    public FrameLayout rootLayout;
    public ImageView backdropView;
    public FrameLayout cardFrame;

    public LinearLayout previewRail;

    public TextView previewLabel;
    public TextView headerStatus;
    public TextView messageView;

    public TextView decisionOverlay;

    public TextView undoHint;
    public DiscoveryCardView cardView;
    public ActivityResultCallback viewModel;
    public CatalogStore catalogStore;
    public WatchRepository watchRepository;
    public PreferencesStore decisionStore;
    public SyncOutbox outboxStore;

    /**
     * loadingDeck is raised by showLoading. Together with decisionInFlight it makes decisions,
     * details, recommend and the OK hold timer ignore input.
     */
    public boolean loadingDeck;
    public boolean loadingMore;
    public boolean decisionInFlight;
    /**
     * Position sent with each recorded decision. It advances once per swipe in applyDecision, so
     * details, undo, Back and resume events carry the count of swipes made so far.
     */
    public int decisionCount;
    public Job loadJob;

    /**
     * OK-hold task, posted 650ms after OK goes down. onKeyUp removes it, and holdHandled decides
     * whether the release opens details.
     */
    public DeckActionRunnable selectTask;

    /**
     * Pending overlay hide. It is replaced on each showDecisionOverlay call, so only the newest
     * overlay has a hide scheduled.
     */
    public DeckActionRunnable hideOverlayTask;

    /**
     * Back-hold task, posted 700ms after Back goes down. backHeld marks a press in progress, and
     * backHoldHandled tells onKeyUp to skip the short-press path.
     */
    public DeckActionRunnable backHoldTask;
    public boolean backHeld;
    public boolean backHoldHandled;
    /**
     * Stable key checked by onResume. It is cleared there whether or not a result is recorded, so
     * each key is reported at most once.
     */
    public String pendingResumeKey;

    public boolean holdHandled;
    /**
     * Default session used until onCreate rebuilds it from the intent extras. refreshDeck and
     * recordDecision read its profile id, session id, surface and mode label.
     */
    public DiscoverySession session = new DiscoverySession("", null, null, null, null, null, 253);

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Shows the loading message and hides the card frame, then launches loadDiscovery in the
     * activity's lifecycle scope, which ties the load to the activity's lifetime. The loadingDeck
     * flag set here makes decisions, details and the OK timer refuse input.
     */
    public final void showLoading() {
        loadingDeck = true;
        messageView.setText("Building your discovery deck\u2026");
        messageView.setVisibility(View.VISIBLE);
        cardFrame.setVisibility(View.INVISIBLE);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadDiscoveryCoroutineKt.loadDiscovery(this, continuation));
    }

    /**
     * Binds the head of the deck to the big card and every label around it, then updates the
     * header, backdrop, prefetch and preview rail. It records a SHOWN event the first time each
     * item appears.
     */
    public final void refreshDeck() {

        // Refills only when the batch is exhausted. The first 20 queued candidates become the new
        // deck, and anything queued beyond those 20 is cleared with the rest.
        if (deck.isEmpty() && !queue.isEmpty()) {
            deck.addAll(CollectionsKt.take(queue, 20));
            queue.clear();
        }

        // Empty-deck view. The message depends on loadingMore: while more picks load it reads
        // "Loading the next 20 picks…", otherwise it shows the caught-up text with a prompt to
        // press Back.
        if (deck.isEmpty()) {
            cardFrame.setVisibility(View.INVISIBLE);
            previewRail.setVisibility(View.GONE);
            messageView.setText(loadingMore ? "Loading the next 20 picks\u2026"
                    : "You\u2019re caught up.\nNew picks will appear after the next catalog or taste refresh.\n\nPress Back to leave this deck.");
            messageView.setVisibility(View.VISIBLE);
            headerStatus.setText(loadingMore ? "Loading\u2026" : "0 picks left");
            loadBackdrop(null);
            return;
        }

        messageView.setVisibility(View.GONE);
        cardFrame.setVisibility(View.VISIBLE);
        previewRail.setVisibility(View.VISIBLE);

        DiscoveryCandidate candidate = CollectionsKt.first(deck);
        int deckSize = deck.size();
        IptvItem item = candidate.item;

        TextView titleText = cardView.titleText;
        titleText.setText(item.getTitle());
        titleText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100539));

        TextView matchText = cardView.ratingText;
        double score = candidate.score;
        // Score is shown as a whole percentage. 0.873 stays in range and truncates to 87%, 1.4
        // clamps to 1.0 and gives 100%, and any score of zero or below shows DISCOVERY PICK
        // instead.
        matchText.setText(score > 0.0
                ? RangesKt.coerceIn((int) (RangesKt.coerceIn(score, 0.0, 1.0) * 100.0), 0, 100) + "% MATCH"
                : "DISCOVERY PICK");
        matchText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131099674));

        TextView metaText = cardView.metaText;
        // Metadata joins only the parts that exist. A 2019 movie with genres Drama and Crime and a
        // 118 minute runtime reads "2019 • MOVIE • Drama • Crime • 118m", where the genre group
        // uses the narrower separator.
        ArrayList<String> meta = new ArrayList<>();
        String year = item.getYear();
        if (year != null && !StringsKt.isBlank(year)) {
            meta.add(year);
        }
        ContentType series = ContentType.SERIES;
        meta.add(item.getContentType() == series ? "SERIES" : "MOVIE");
        // At most three genres are used. An empty genre list joins to a blank string, which the
        // next check drops.
        String genreLine = String.join(" \u2022 ", CollectionsKt.take(item.getGenres(), 3));
        if (!StringsKt.isBlank(genreLine)) {
            meta.add(genreLine);
        }
        Number runtimeMinutes = item.getRuntimeMinutes();
        if (runtimeMinutes != null && runtimeMinutes.intValue() > 0) {
            meta.add(runtimeMinutes.intValue() + "m");
        }
        if (item.getContentType() == series) {
            Number seasonCount = item.getSeasonCount();
            if (seasonCount != null && seasonCount.intValue() > 0) {
                int seasons = seasonCount.intValue();
                // Singular only for exactly one season: 1 gives "1 season", 4 gives "4 seasons".
                meta.add(seasons + " season" + (seasons == 1 ? "" : "s"));
            }
            Number episodeCount = item.getEpisodeCount();
            if (episodeCount != null && episodeCount.intValue() > 0) {
                meta.add(episodeCount.intValue() + " episodes");
            }
        }
        String rating = item.getRating();
        if (rating != null && !StringsKt.isBlank(rating)) {
            meta.add("\u2605 ".concat(rating));
        }
        String certification = item.getCertification();
        if (certification != null && !StringsKt.isBlank(certification)) {
            meta.add(certification);
        }
        metaText.setText(String.join("  \u2022  ", meta));
        metaText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100540));

        TextView badgeText = cardView.genreText;
        // Badges collect availability, quality, role and source tags plus up to three matched
        // signals. distinct() later removes repeats, so a signal that upper-cases to TRENDING next
        // to a trending source appears once.
        ArrayList<String> badges = new ArrayList<>();
        if (item.isPlayable()) {
            badges.add("PLAYABLE");
        }
        Double qualityScore = item.getQualityScore();
        // The quality badge needs a known score of at least 0.75. A null score never qualifies.
        if (qualityScore != null && qualityScore >= 0.75) {
            badges.add("QUALITY MATCH");
        }
        String tag = candidate.role;
        if (tag != null && !StringsKt.isBlank(tag)) {
            badges.add(tag.replace('_', ' ').toUpperCase(Locale.ROOT));
        }
        // NEW means added within the last 14 days, since 1,209,600,000 ms is 14 × 86,400,000. A
        // zero or negative timestamp is treated as unknown and skipped.
        if (item.getAddedAtMs() > 0L && System.currentTimeMillis() - item.getAddedAtMs() <= 1209600000L) {
            badges.add("NEW");
        }
        String source = candidate.source;
        // Source checks are case-insensitive substring matches, so one source string can earn both
        // TRENDING and HIDDEN GEM.
        if (StringsKt.contains(source, "trending", true)) {
            badges.add("TRENDING");
        }
        if (StringsKt.contains(source, "hidden", true)) {
            badges.add("HIDDEN GEM");
        }
        List<String> signals = CollectionsKt.take(candidate.matchedSignals, 3);
        ArrayList<String> upperSignals = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(signals, 10));
        for (String signal : signals) {
            upperSignals.add(signal.toUpperCase(Locale.ROOT));
        }
        for (String signal : upperSignals) {
            badges.add(signal);
        }
        String badgeLine = String.join("  \u2022  ", CollectionsKt.distinct(badges));
        // When no badge applies, the join is blank and a fixed library line is shown instead.
        badgeText.setText(StringsKt.isBlank(badgeLine) ? "AVAILABLE IN YOUR LIBRARY" : badgeLine);
        badgeText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100529));

        TextView descriptionText = cardView.plotText;
        String description = item.getDescription();
        descriptionText.setText(StringsKt.isBlank(description) ? "No description available yet. Press OK for details." : description);
        descriptionText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100539));
        descriptionText.setMaxLines(5);

        TextView reasonText = cardView.castText;
        reasonText.setText("Why you might like it: " + candidate.reason);
        reasonText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100540));

        TextView sourceText = cardView.extraText;
        String sourceProvider = item.getSourceProvider();
        // A blank provider becomes null so filterNotNull below drops it, rather than leaving an
        // empty part after the separator.
        if (sourceProvider == null || StringsKt.isBlank(sourceProvider)) {
            sourceProvider = null;
        }
        String sourceLine;
        // Source wording priority: a source mentioning server or taste wins, then similar, else
        // the local catalog line. Only the taste and local lines append the provider.
        if (!StringsKt.contains(source, "server", true) && !StringsKt.contains(source, "taste", true)) {
            if (StringsKt.contains(source, "similar", true)) {
                sourceLine = "Because you asked for more like this";
            } else {
                sourceLine = String.join("  \u2022  ", CollectionsKt.filterNotNull(CollectionsKt.listOf(
                        new String[]{"Ranked from your local playable catalog", sourceProvider})));
            }
        } else {
            sourceLine = String.join("  \u2022  ", CollectionsKt.filterNotNull(CollectionsKt.listOf(
                    new String[]{"Personalized from your taste profile", sourceProvider})));
        }
        sourceText.setText(sourceLine);
        sourceText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100537));

        TextView footerText = cardView.footerText;
        // The position is always "Card 1" because the shown card is the head of the deck. The
        // total counts the whole current batch.
        String cardCount = "Card 1 of " + deckSize;
        String progress;
        // Progress priority: completed beats partial progress. Partial progress needs both
        // position and duration above zero; otherwise the card reads NEW TO YOU.
        if (item.getCompleted()) {
            progress = "WATCHED";
        } else if (item.getPositionMs() > 0L && item.getDurationMs() > 0L) {
            progress = "CONTINUE \u2022 " + item.getProgressPercent() + "% watched";
        } else {
            progress = "NEW TO YOU";
        }
        Iterable<String> footerParts = CollectionsKt.listOf(new String[]{cardCount, progress, "OK details  \u2022  Hold OK to play"});
        ArrayList<String> visibleParts = new ArrayList<>();
        for (String part : footerParts) {
            if (!StringsKt.isBlank(part)) {
                visibleParts.add(part);
            }
        }
        footerText.setText(String.join("  \u2022  ", visibleParts));
        footerText.setTextColor(ContextCompat.getColor(cardView.getContext(), 2131100537));

        RequestManager requestManager = Glide.with(cardView);
        String coverUrl = item.getCoverUrl();
        // The poster prefers the cover URL and falls back to the backdrop only when the cover is
        // null. A blank cover string is still passed to Glide.
        requestManager.load(coverUrl == null
                ? item.getBackdropUrl() : coverUrl).centerCrop().dontAnimate().placeholder(2131230857).into(cardView.posterView);

        // LinkedHashSet.add returns false for a key seen before, so SHOWN is stored once per item
        // in this activity instance. It goes straight to PreferencesStore and, unlike the
        // activity's recordDecision, is not queued to the outbox.
        if (shownKeys.add(item.getStableKey())) {
            PreferencesStore.recordDecision(decisionStore, session.profileId, candidate, DecisionAction.SHOWN,
                    session.id, decisionCount, session.surface, null);
        }

        cardView.setContentDescription(item.getTitle() + ". Use left to ignore, right to add to watchlist, up for more like this, down for not tonight, OK for details, hold OK to play, or the green key to recommend it to someone.");

        String backdrop = item.getBackdropUrl();
        // The backdrop prefers the backdrop URL and falls back to the cover, the reverse of the
        // poster order above.
        loadBackdrop(backdrop != null ? backdrop : item.getCoverUrl());

        headerStatus.setText(deck.size() + " picks in this batch  " + "\u2022" + "  " + session.modeLabel + " discovery");
        prefetchNeighbors();

        bindPreviewRail();

        // Resets the transforms left by the swipe-out animation in applyDecision (offset,
        // rotation, 0.94 scale, zero alpha), so the next card starts upright and fully opaque.
        cardView.animate().cancel();
        cardView.setTranslationX(0.0f);
        cardView.setTranslationY(0.0f);
        cardView.setRotation(0.0f);
        cardView.setScaleX(1.0f);
        cardView.setScaleY(1.0f);
        cardView.setAlpha(1.0f);
        cardView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(180L).setInterpolator(new DecelerateInterpolator()).start();

        // Returns focus to the root layout, which onCreate made focusable, after the views above
        // changed visibility.
        rootLayout.requestFocus();
    }

    /**
     * A null or blank URL shows a solid color. Otherwise Glide loads the image with that same
     * color as placeholder and error, so a failed load looks the same as the empty case.
     */
    public final void loadBackdrop(String url) {
        if (url == null || StringsKt.isBlank(url)) {
            backdropView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(this, 2131099683)));
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(this)
                .load(url).centerCrop()
                .placeholder(new ColorDrawable(ContextCompat.getColor(this, 2131099683)))
                .error(new ColorDrawable(ContextCompat.getColor(this, 2131099683)));
        request.into(backdropView);
    }

    /**
     * Handles one swipe on the head card. It removes the card, records the decision, updates
     * watchlist or ignore state, re-ranks the remaining cards and animates the card out in the
     * given direction. Input is dropped while a decision is in flight or the deck is loading or
     * empty, so a second key press cannot decide a card that is still animating.
     */
    public final void applyDecision(DecisionAction action, SwipeDirection direction) {
        if (decisionInFlight || loadingDeck || deck.isEmpty()) {
            return;
        }
        DiscoveryCandidate candidate = CollectionsKt.first(deck);
        // decisionInFlight is raised before the card leaves the deck. Undo, details, recommend,
        // the options list and Back all check it.
        decisionInFlight = true;
        deck.remove(0);
        decidedKeys.add(candidate.item.getStableKey());

        // Prior watchlist and ignore states are captured before anything changes, so undo reverts
        // only what this decision itself added.
        boolean wasWatchlisted = watchRepository.isInWatchlist(candidate.item);
        boolean wasIgnored = catalogStore.getIgnoredStableKeys().contains(candidate.item.getStableKey());

        // Not tonight snoozes for one day: now + 86,400,000 ms. The decision is recorded while
        // decisionCount still holds this card's position, before the increment below.
        DiscoveryDecision decision = recordDecision(candidate, action, action == DecisionAction.NOT_TONIGHT ? Long.valueOf(System.currentTimeMillis() + 86400000L) : null);
        decisionHistory.addLast(new UndoEntry(candidate, action, wasWatchlisted, wasIgnored, decision));

        // Re-scoring runs after the removal above, so it only reorders the cards that remain.
        applyLightTasteFeedback(candidate, action);

        switch (action) {
            case IGNORE -> {
                catalogStore.ignoreItemLocally(candidate.item);
                // The ignore is applied locally first, then pushed through the sync client when
                // one exists.
                updateCatalogState(candidate.item, true);
                showDecisionOverlay("IGNORED", 2131099673);
            }
            case WATCHLIST -> {
                watchRepository.addToWatchlist(candidate.item, catalogStore.getAvailableItems(), "Discovery");
                syncWatchSnapshot();
                showDecisionOverlay("ADDED TO WATCHLIST", 2131100529);
            }
            case MORE_LIKE_THIS ->
                    showDecisionOverlay("MORE LIKE THIS", 2131100529);
            case NOT_TONIGHT ->
                    showDecisionOverlay("NOT TONIGHT", 2131099674);
            default -> {
            }
        }

        // Counted after recording, so the first swipe of the session is stored at position 0.
        decisionCount++;
        // Built before the animation starts and run as its end action, once the card has faded
        // out.
        DecisionFinisher endAction = new DecisionFinisher(this, action, candidate, 1);
        cardView.animate().cancel();

        // Horizontal swipes fly the card off screen; vertical ones drop or lift it by its height.
        float translationX;
        switch (direction) {
            case LEFT: {
                int rootWidth = cardView.getRootView().getWidth();
                // The card flies 25% past the root width: on a 1920px root the left target is
                // -2400px. When the root reports width 0, the card's own width is used instead.
                translationX = -((rootWidth > 0 ? rootWidth : cardView.getWidth()) * 1.25f);
                break;
            }
            case RIGHT: {
                int rootWidth = cardView.getRootView().getWidth();
                translationX = (rootWidth > 0 ? rootWidth : cardView.getWidth()) * 1.25f;
                break;
            }
            case UP:
            case DOWN:
                translationX = 0.0f;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float translationY = direction == SwipeDirection.UP ? -(float) cardView.getHeight()
                : direction == SwipeDirection.DOWN ? cardView.getHeight() : 0.0f;
        float rotation = direction == SwipeDirection.LEFT ? -5.5f : direction == SwipeDirection.RIGHT ? 5.5f : 0.0f;

        cardView.animate().translationX(translationX).translationY(translationY).rotation(rotation)
                .scaleX(0.94f).scaleY(0.94f).alpha(0.0f)
                .setDuration(direction != SwipeDirection.LEFT && direction != SwipeDirection.RIGHT ? 260L : 320L)
                .setInterpolator(new AccelerateInterpolator(1.15f))
                .withEndAction(endAction::invoke)
                .start();
    }

    /**
     * Shows the pill-shaped label that confirms an action and schedules its hide three seconds
     * later. Any pending hide from an earlier overlay is removed first, so each of several quick
     * decisions keeps its label for the full three seconds.
     */
    public final void showDecisionOverlay(String label, int colorRes) {
        DeckActionRunnable pendingHide = hideOverlayTask;
        if (pendingHide != null) {
            mainHandler.removeCallbacks(pendingHide);
        }
        // Cancels a running show animation so the new one restarts from the reset values below.
        decisionOverlay.animate().cancel();

        decisionOverlay.setText(label);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Widgets.dpToPx(this, 22));
        background.setColor(ContextCompat.getColor(this, colorRes));
        background.setStroke(Widgets.dpToPx(this, 1), 1442840575);
        decisionOverlay.setBackground(background);
        decisionOverlay.setAlpha(0.0f);
        // The label enters from 28dp to the right and 5dp up at 92% scale, then settles to its
        // laid-out position over 280ms.
        decisionOverlay.setTranslationX(Widgets.dpToPx(this, 28));
        decisionOverlay.setTranslationY(-(float) Widgets.dpToPx(this, 5));
        decisionOverlay.setScaleX(0.92f);
        decisionOverlay.setScaleY(0.92f);
        decisionOverlay.setVisibility(View.VISIBLE);
        decisionOverlay.animate().alpha(1.0f).translationX(0.0f).translationY(0.0f).scaleX(1.0f).scaleY(1.0f)
                .setDuration(280L).setInterpolator(new DecelerateInterpolator(1.5f)).start();

        undoHint.setText("Press Back to undo");

        // Only the newest hide task is kept in hideOverlayTask, so the next call can cancel it.
        DeckActionRunnable hideTask = new DeckActionRunnable(this, 2);
        mainHandler.postDelayed(hideTask, 3000L);
        hideOverlayTask = hideTask;
    }

    /**
     * Records DETAILS_OPENED and opens DetailsActivity with the head card's item. The card stays
     * in the deck, so it is still the head on return.
     */
    public final void openDetails() {
        if (decisionInFlight || loadingDeck || deck.isEmpty()) {
            return;
        }
        DiscoveryCandidate candidate = CollectionsKt.first(deck);

        recordDecision(candidate, DecisionAction.DETAILS_OPENED, null);
        startActivity(
                new Intent(this, DetailsActivity.class)
                        .putExtra("iptvItem", candidate.item));
    }

    /**
     * Opens the recommend screen for the head card without recording any decision. It uses the
     * same guards as the deck actions.
     */
    public final void recommendCurrent() {
        if (decisionInFlight || loadingDeck || deck.isEmpty()) {
            return;
        }
        DiscoveryCandidate candidate = CollectionsKt.first(deck);

        startActivity(
                new Intent(this, RecommendToSomeoneActivity.class)
                        .putExtra("recommend_item", candidate.item));
    }

    // Nudges the scores of the remaining picks by genre overlap with the decided item, then re-ranks the deck.
    private void applyLightTasteFeedback(DiscoveryCandidate candidate, DecisionAction action) {
        // Genres are normalized and blanks removed on both sides, so the overlap compares
        // normalized names as sets.
        IptvItem item = candidate.item;
        Iterable<String> genres = item.getGenres();
        ArrayList<String> normalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(genres, 10));
        for (String genre : genres) {
            normalized.add(GenreNormalizer.normalize(genre));
        }
        ArrayList<String> nonBlank = new ArrayList<>();
        for (String genre : normalized) {
            if (!StringsKt.isBlank(genre)) {
                nonBlank.add(genre);
            }
        }
        Set<String> decidedGenres = CollectionsKt.toSet(nonBlank);

        ArrayList<DiscoveryCandidate> rescored = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deck, 10));
        for (DiscoveryCandidate other : deck) {
            Iterable<String> otherGenreList = other.item.getGenres();
            ArrayList<String> otherNormalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(otherGenreList, 10));
            for (String genre : otherGenreList) {
                otherNormalized.add(GenreNormalizer.normalize(genre));
            }
            ArrayList<String> otherNonBlank = new ArrayList<>();
            for (String genre : otherNormalized) {
                if (!StringsKt.isBlank(genre)) {
                    otherNonBlank.add(genre);
                }
            }
            Set<String> otherGenres = CollectionsKt.toSet(otherNonBlank);

            double overlap;
            // Overlap is the share of the decided item's genres that the other card also has.
            // Decided {drama, crime} against {crime, thriller} shares one of two, giving 0.5; if
            // either side is empty, overlap is 0.
            if (!decidedGenres.isEmpty() && !otherGenres.isEmpty()) {
                double shared = CollectionsKt.intersect(otherGenres, decidedGenres).size();
                int divisor = decidedGenres.size();
                if (divisor < 1) {
                    divisor = 1;
                }
                overlap = shared / divisor;
            } else {
                overlap = 0.0;
            }
            boolean sameType = other.item.getContentType() == item.getContentType();

            // Delta per action, with overlap 0.5 and the same content type: WATCHLIST adds 0.12 ×
            // 0.5 + 0.02 = 0.08, MORE_LIKE_THIS adds 0.22 × 0.5 + 0.04 = 0.15, IGNORE subtracts
            // 0.07 and NOT_TONIGHT subtracts 0.02. Other actions use 0.
            double delta;
            switch (action) {
                case WATCHLIST:
                    delta = 0.12 * overlap + (sameType ? 0.02 : 0.0);
                    break;
                case IGNORE:
                    delta = 0.14 * -overlap;
                    break;
                case NOT_TONIGHT:
                    delta = -overlap * 0.04;
                    break;
                case MORE_LIKE_THIS:
                    delta = 0.22 * overlap + (sameType ? 0.04 : 0.0);
                    break;
                default:
                    delta = 0.0;
                    break;
            }
            // Each score is clamped to 0.01–0.99 even when the delta is 0. A card scored 0, shown
            // as DISCOVERY PICK, reads "1% MATCH" after any decision, and a 0.95 card pushed up by
            // 0.08 stops at 0.99.
            double score = RangesKt.coerceIn(other.score + delta, 0.01, 0.99);
            // The reason text is replaced only when the user asked for more like this and the card
            // shares a genre. Otherwise the card keeps its original reason.
            String reason = action == DecisionAction.MORE_LIKE_THIS && overlap > 0.0
                    ? "Because you asked for more " + item.getTitle() + " like this."
                    : other.reason;
            // A new candidate is built with every other field copied, so ids, signals and source
            // stay intact for later decision records.
            rescored.add(new DiscoveryCandidate(other.item, score, reason, other.matchedSignals, other.source,
                    other.catalogItemId, other.recommendationId, other.impressionId, other.role));
        }
        // The rescored list goes to GenreNormalizer.rerank with its full size, and the result
        // replaces the deck contents in place.
        ArrayList<DiscoveryCandidate> reranked = GenreNormalizer.rerank(rescored.size(), rescored);
        deck.clear();
        deck.addAll(reranked);
    }

    /**
     * Reverses the newest swipe. It puts the card back at the head of the deck, undoes the ignore
     * or watchlist change if that decision made it, records the matching UNDO action and redraws.
     * With nothing to undo and an empty, idle deck, it starts a new load instead.
     */
    private void undoLastDecision() {
        if (decisionInFlight || decisionHistory.isEmpty()) {
            if (!decisionInFlight && deck.isEmpty() && !loadingDeck) {
                showLoading();
            }
            return;
        }
        UndoEntry entry = decisionHistory.removeLast();
        decidedKeys.remove(entry.candidate.item.getStableKey());
        // Deck entries matched by the filter built from this undo entry are removed before the
        // candidate is reinserted at index 0.
        CollectionsKt.removeAll(deck, new ItemFilterLambda(entry, 2));
        DiscoveryCandidate candidate = entry.candidate;
        deck.add(0, candidate);
        switch (entry.action) {
            case IGNORE:
                // Unignores only when the item was not already ignored before the swipe; an
                // earlier ignore is left in place.
                if (!entry.wasIgnored) {
                    catalogStore.unignoreItemLocally(candidate.item);
                    updateCatalogState(candidate.item, false);
                }
                recordDecision(candidate, DecisionAction.UNDO_IGNORE, null);
                break;
            case WATCHLIST:
                if (!entry.wasWatchlisted) {
                    watchRepository.removeFromWatchlist(candidate.item);
                }
                // The snapshot is sent again even when the item was already watchlisted and
                // nothing was removed.
                syncWatchSnapshot();
                recordDecision(candidate, DecisionAction.UNDO_WATCHLIST, null);
                break;
            case MORE_LIKE_THIS:
                recordDecision(candidate, DecisionAction.UNDO_MORE_LIKE_THIS, null);
                break;
            case NOT_TONIGHT:
                recordDecision(candidate, DecisionAction.UNDO_NOT_TONIGHT, null);
                break;
        }
        showDecisionOverlay("UNDO", 2131099674);
        undoHint.setText("Decision undone");
        refreshDeck();
    }

    /**
     * Queues a full watch snapshot for the signed-in user and asks the outbox worker to sync.
     * Without stored credentials, nothing is queued.
     */
    public final void syncWatchSnapshot() {
        IptvCredentials credentials = ((PreferencesStore) viewModel.value.source).getCredentials();
        if (credentials == null) {
            return;
        }
        JSONObject snapshot = watchRepository.buildSnapshotJson(credentials.getUserId(), credentials.getSyncServerUsername());
        outboxStore.enqueue("watch_snapshot", snapshot);
        SyncOutboxWorker.requestSync(getApplicationContext());
    }

    /**
     * Stores the decision locally, then wraps it in a sync payload queued under discovery_decision
     * and requests a sync. The payload adds catalogItemId (the stable key when the candidate has
     * none), mode, surface, an optional reasonCode and a metadata object with position, score,
     * reason, source and two ids.
     */
    public final DiscoveryDecision recordDecision(DiscoveryCandidate candidate, DecisionAction action, Long snoozeUntilMs) {
        try {
            DiscoveryDecision decision = PreferencesStore.recordDecision(decisionStore, session.profileId, candidate, action,
                    session.id, decisionCount, session.surface, snoozeUntilMs);
            JSONObject inputData = decision.toJson()
                    .put("catalogItemId", candidate.catalogItemId != null ? candidate.catalogItemId : candidate.item.getStableKey())
                    .put("mode", "discovery_deck")
                    .put("surface", session.surface);

            // putOpt leaves the key out when the value is null, so only IGNORE and NOT_TONIGHT
            // payloads carry a reasonCode.
            JSONObject processed = inputData.putOpt("reasonCode", switch (action) {
                        case IGNORE -> "NOT_INTERESTED_TITLE";
                        case NOT_TONIGHT -> "NOT_TONIGHT";
                        default -> null;
                    })
                    .put("metadata", new JSONObject()
                            .put("position", decision.position)
                            .put("score", candidate.score)
                            .put("reasonShown", candidate.reason)
                            .put("source", candidate.source)
                            .put("clientEventId", decision.id)
                            .put("idempotencyKey", decision.sessionId + ":" + decision.stableKey + ":" + decision.action.value));

            outboxStore.enqueue("discovery_decision", processed);
            SyncOutboxWorker.requestSync(getApplicationContext());
            return decision;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Drops both hold timers and resets their flags. It runs on stop, on destroy and on loss of
     * window focus, so a timer started by a key held while the activity goes away cannot fire
     * afterwards.
     */
    public final void cancelPendingTasks() {
        DeckActionRunnable pendingBackHold = backHoldTask;
        if (pendingBackHold != null) {
            mainHandler.removeCallbacks(pendingBackHold);
        }
        backHoldTask = null;
        backHeld = false;
        backHoldHandled = false;
        DeckActionRunnable pendingSelect = selectTask;
        if (pendingSelect != null) {
            mainHandler.removeCallbacks(pendingSelect);
        }
        selectTask = null;
        holdHandled = false;
    }

    /**
     * Pushes the item's ignore flag to the server in a lifecycle-scoped coroutine. When
     * createSyncClient returns null, the change stays local.
     */
    public final void updateCatalogState(IptvItem item, boolean ignore) {
        AiSyncClient syncClient = ((DiscoveryRequestBuilder) viewModel.value).createSyncClient();
        if (syncClient != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SyncIgnoredStateKt.syncIgnoredState(syncClient, this, item, ignore, continuation));
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        DiscoveryRequestBuilder requestBuilder = new DiscoveryRequestBuilder(this);
        viewModel = new ActivityResultCallback(requestBuilder, 6);
        catalogStore = new CatalogStore(this);
        watchRepository = new WatchRepository(this);
        decisionStore = new PreferencesStore(this, 2);
        outboxStore = new SyncOutbox(this);

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(ContextCompat.getColor(this, 2131099683));
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.setDescendantFocusability(393216);

        backdropView = new ImageView(this);
        backdropView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backdropView.setAlpha(0.72f);
        backdropView.setContentDescription("Discovery backdrop");
        rootLayout.addView(backdropView, new FrameLayout.LayoutParams(-1, -1));

        View scrim = new View(this);
        // Two full-size gradient layers sit between the backdrop and the content; FrameLayout
        // draws children in the order they are added.
        scrim.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-268105978, -804580848, -1341451760}));
        rootLayout.addView(scrim, new FrameLayout.LayoutParams(-1, -1));

        View bottomScrim = new View(this);
        bottomScrim.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{570425344, 301989888, -670759162}));

        rootLayout.addView(bottomScrim, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout content = new LinearLayout(this);

        content.setOrientation(LinearLayout.VERTICAL);

        content.setPadding(Widgets.dpToPx(this, 42), Widgets.dpToPx(this, 18), Widgets.dpToPx(this, 42), Widgets.dpToPx(this, 12));

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(16);
        TextView title = new TextView(this);
        title.setText("DISCOVER  \u2022  ONE PICK AT A TIME");
        title.setTextSize(18.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(ContextCompat.getColor(this, 2131100539));
        header.addView(title, new LinearLayout.LayoutParams(0, Widgets.dpToPx(this, 50), 1.0f));
        TextView headerStatus2 = new TextView(this);
        headerStatus2.setTextSize(14.0f);
        headerStatus2.setTextColor(ContextCompat.getColor(this, 2131100540));
        headerStatus2.setGravity(16);
        headerStatus = headerStatus2;
        header.addView(headerStatus2, new LinearLayout.LayoutParams(-2, Widgets.dpToPx(this, 50)));
        content.addView(header, new LinearLayout.LayoutParams(-1, Widgets.dpToPx(this, 50)));
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        cardFrame = frameLayout;
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setGravity(49);
        linearLayout2.setClipChildren(false);
        linearLayout2.setClipToPadding(false);
        linearLayout2.setAlpha(0.94f);
        previewRail = linearLayout2;
        TextView previewLabel2 = new TextView(this);
        previewLabel2.setText("UP NEXT");
        previewLabel2.setTextSize(12.0f);
        previewLabel2.setLetterSpacing(0.14f);
        previewLabel2.setTypeface(previewLabel2.getTypeface(), Typeface.BOLD);
        previewLabel2.setTextColor(ContextCompat.getColor(this, 2131100540));
        previewLabel2.setGravity(17);
        previewLabel = previewLabel2;
        LinearLayout linearLayout3 = previewRail;
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, Widgets.dpToPx(this, 32));
        labelParams.bottomMargin = Widgets.dpToPx(this, 8);
        linearLayout3.addView(previewLabel2, labelParams);

        // Three preview cards, each 96dp tall with 12dp gaps, the last without a bottom margin.
        // bindPreviewRail fills them by index.
        for (int i = 0; i < 3; i++) {
            PreviewCardView preview = new PreviewCardView(this);
            previewViews.add(preview);
            LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(-1, (int) (96 * getResources().getDisplayMetrics().density));
            previewParams.bottomMargin = i == 2 ? 0 : (int) (12 * getResources().getDisplayMetrics().density);
            previewRail.addView(preview, previewParams);
        }

        // The rail is 278dp wide with a 4dp end margin. The card's 304dp end margin leaves those
        // 282dp to the rail, plus a 22dp gap.
        FrameLayout.LayoutParams railParams = new FrameLayout.LayoutParams(Widgets.dpToPx(this, 278), -1, 8388613);
        railParams.setMargins(0, Widgets.dpToPx(this, 12), Widgets.dpToPx(this, 4), Widgets.dpToPx(this, 12));
        frameLayout.addView(previewRail, railParams);
        cardView = new DiscoveryCardView(this);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-1, -1);
        cardParams.setMargins(Widgets.dpToPx(this, 18), Widgets.dpToPx(this, 12), Widgets.dpToPx(this, 304), Widgets.dpToPx(this, 12));
        frameLayout.addView(cardView, cardParams);
        // Through its weight, the card frame takes all height left between the 50dp header and the
        // 74dp footer.
        content.addView(cardFrame, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout footer = new LinearLayout(this);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(17);
        TextView hint = new TextView(this);
        hint.setText("\u2190 Ignore     \u2192 Watchlist     \u2191 More like this     \u2193 Not tonight     OK Details     Hold OK Play     GREEN Recommend\nBack: Undo \u2022 Hold Back: Main menu");

        hint.setTextSize(13.0f);
        hint.setGravity(17);
        hint.setTextColor(ContextCompat.getColor(this, 2131100539));
        footer.addView(hint, new LinearLayout.LayoutParams(-1, Widgets.dpToPx(this, 44)));
        TextView undoHintText = new TextView(this);
        undoHintText.setTextSize(13.0f);
        undoHintText.setGravity(17);
        undoHintText.setTextColor(ContextCompat.getColor(this, 2131099674));
        undoHint = undoHintText;
        footer.addView(undoHintText, new LinearLayout.LayoutParams(-1, Widgets.dpToPx(this, 28)));
        content.addView(footer, new LinearLayout.LayoutParams(-1, Widgets.dpToPx(this, 74)));
        rootLayout.addView(content, new FrameLayout.LayoutParams(-1, -1));
        TextView centerMessage = new TextView(this);
        centerMessage.setTextSize(20.0f);
        centerMessage.setGravity(17);
        centerMessage.setTextColor(ContextCompat.getColor(this, 2131100539));
        centerMessage.setPadding(Widgets.dpToPx(this, 32), Widgets.dpToPx(this, 24), Widgets.dpToPx(this, 32), Widgets.dpToPx(this, 24));
        centerMessage.setBackground(Widgets.createCardBackground(this));
        centerMessage.setVisibility(View.GONE);
        messageView = centerMessage;
        // The centered message floats over the content and is made visible only by showLoading or
        // an empty deck in refreshDeck.
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(-2, -2, 17);
        msgParams.setMargins(Widgets.dpToPx(this, 80), 0, Widgets.dpToPx(this, 80), 0);
        rootLayout.addView(centerMessage, msgParams);
        TextView overlay = new TextView(this);
        overlay.setTextSize(16.0f);
        overlay.setTypeface(overlay.getTypeface(), Typeface.BOLD);
        overlay.setGravity(17);
        overlay.setTextColor(-1);
        overlay.setPadding(Widgets.dpToPx(this, 18), Widgets.dpToPx(this, 10), Widgets.dpToPx(this, 18), Widgets.dpToPx(this, 10));
        overlay.setMaxLines(1);
        overlay.setElevation(Widgets.dpToPx(this, 14));
        overlay.setVisibility(View.GONE);
        decisionOverlay = overlay;
        // The decision overlay is pinned to the top end corner and raised 14dp so it draws above
        // the card.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-2, -2, 8388661);
        overlayParams.setMargins(0, Widgets.dpToPx(this, 78), Widgets.dpToPx(this, 42), 0);
        rootLayout.addView(overlay, overlayParams);
        setContentView(rootLayout);
        rootLayout.requestFocus();
        // Session options default to "any" content type, "any" mode, no duration cap and
        // "balanced" familiarity when the extras are missing.
        String profileKey = viewModel.value.buildAuthHeader();
        String contentType = getIntent().getStringExtra("discovery_content_type");
        if (contentType == null) {
            contentType = "any";
        }
        String mode = getIntent().getStringExtra("discovery_mode");
        if (mode == null) {
            mode = "any";
        }
        String query = getIntent().getStringExtra("discovery_query");
        int maxMinutes = getIntent().getIntExtra("discovery_max_duration_minutes", -1);
        // A missing extra (default -1) or any non-positive value means no duration limit.
        Integer maxDuration = maxMinutes > 0 ? Integer.valueOf(maxMinutes) : null;
        String familiarity = getIntent().getStringExtra("discovery_familiarity");
        session = new DiscoverySession(profileKey, contentType, mode, query, maxDuration, familiarity != null ? familiarity : "balanced", 129);
        showLoading();
    }

    @Override
    public final void onDestroy() {
        // Clears the hold timers, then every remaining callback on the handler, including a
        // pending overlay hide, so none of them runs after destruction.
        cancelPendingTasks();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Reports how a title started from the deck ended. When pendingResumeKey names a card
        // still in the deck, recent watch history decides between COMPLETED and ABANDONED, and
        // ABANDONED snoozes the item for seven days (604,800,000 ms).
        super.onResume();
        String pending = pendingResumeKey;
        if (pending == null) {
            return;
        }
        DiscoveryCandidate candidate = null;
        for (DiscoveryCandidate deckCandidate : deck) {
            if (Objects.equals(deckCandidate.item.getStableKey(), pending)) {
                candidate = deckCandidate;
                break;
            }
        }

        // The card is no longer in the deck, so there is nothing to report; the key is simply
        // forgotten.
        if (candidate == null) {
            pendingResumeKey = null;
            return;
        }
        IptvItem historyItem = null;
        for (IptvItem watched : watchRepository.getRecentHistory()) {
            if (Objects.equals(watched.getStableKey(), pending)) {
                historyItem = watched;
                break;
            }
        }

        // A title with no history entry counts as not completed and is reported as abandoned.
        boolean completed = historyItem != null && historyItem.getCompleted();
        recordDecision(candidate, completed ? DecisionAction.COMPLETED : DecisionAction.ABANDONED, completed ? null : Long.valueOf(System.currentTimeMillis() + 604_800_000L));

        pendingResumeKey = null;
    }

    @Override
    public final void onStop() {
        cancelPendingTasks();
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Losing window focus, for example to the options dialog, cancels the hold timers so a
        // held OK or Back cannot finish its hold action behind it.
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            cancelPendingTasks();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Remote key mapping: Back (4) arms a 700ms hold timer, and the four D-pad directions
        // swipe the card. The center and Enter keys (23, 66, 160) arm a 650ms hold timer, the menu
        // and info keys (82, 165) open an options dialog, and the green key (184) recommends the
        // card.
        if (keyCode == 4) {
            // Only the first non-repeated down of a press arms the timer. Back is consumed in
            // every case, so the default back handling never runs on key down.
            if (event.getRepeatCount() <= 0 && !backHeld) {
                backHeld = true;
                backHoldHandled = false;
                DeckActionRunnable deckActionRunnable = new DeckActionRunnable(this, 0);
                mainHandler.postDelayed(deckActionRunnable, 700L);
                backHoldTask = deckActionRunnable;
            }
            return true;
        }
        // Auto-repeat from a held key is swallowed, so holding a direction does not swipe several
        // cards.
        if (event.getRepeatCount() > 0) {
            return true;
        }
        if (keyCode != 184) {
            if (keyCode != 82 && keyCode != 165) {
                if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
                    switch (keyCode) {
                        case 19:
                            applyDecision(DecisionAction.MORE_LIKE_THIS, SwipeDirection.UP);
                            return true;
                        case 20:
                            applyDecision(DecisionAction.NOT_TONIGHT, SwipeDirection.DOWN);
                            return true;
                        case 21:
                            applyDecision(DecisionAction.IGNORE, SwipeDirection.LEFT);
                            return true;
                        case 22:
                            applyDecision(DecisionAction.WATCHLIST, SwipeDirection.RIGHT);
                            return true;
                        default:
                            return super.onKeyDown(keyCode, event);
                    }
                }
                // The hold timer is armed only when the deck is idle and not empty. onKeyUp
                // removes it on release and opens details if the hold was not handled.
                if (!loadingDeck && !deck.isEmpty()) {
                    holdHandled = false;
                    DeckActionRunnable deckActionRunnable2 = new DeckActionRunnable(this, 1);
                    mainHandler.postDelayed(deckActionRunnable2, 650L);
                    selectTask = deckActionRunnable2;
                }
                return true;
            }

            // "Recommend to someone" is listed only when a card exists and nothing is loading or
            // in flight, so later positions shift by one. The list itself goes to the listener
            // together with the dialog.
            DiscoveryCandidate candidate = CollectionsKt.firstOrNull(deck);

            ArrayList<String> items = new ArrayList<>();
            if (candidate != null && !decisionInFlight && !loadingDeck) {
                items.add("Recommend to someone");
            }
            items.add("Change discovery session");
            items.add("Main menu");
            new AlertDialog.Builder(this)
                    .setTitle("Discovery options")
                    .setItems(items.toArray(new String[0]), new DialogChoiceListener(items, 2, this)).show();
            return true;
        }
        recommendCurrent();
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            // With no tracked press, for example after cancelPendingTasks reset backHeld, the
            // release is consumed and ignored.
            if (!backHeld) {
                return true;
            }
            backHeld = false;
            DeckActionRunnable pendingBackHold = backHoldTask;
            if (pendingBackHold != null) {
                mainHandler.removeCallbacks(pendingBackHold);
            }
            backHoldTask = null;
            // A short Back press goes to onBackPressed, unless the system canceled the key or the
            // hold action already ran.
            if (!event.isCanceled() && !backHoldHandled) {
                onBackPressed();
            }
            backHoldHandled = false;
            return true;
        }
        if (keyCode != 23 && keyCode != 66 && keyCode != 160) {
            return super.onKeyUp(keyCode, event);
        }
        DeckActionRunnable pendingSelect = selectTask;
        if (pendingSelect != null) {
            mainHandler.removeCallbacks(pendingSelect);
        }
        selectTask = null;
        // A short OK opens details. openDetails applies its own guards, so a release while loading
        // does nothing.
        if (!holdHandled) {
            openDetails();
        }
        return true;
    }

    @Override
    public final void onBackPressed() {
        if (!decisionHistory.isEmpty() && !decisionInFlight) {
            undoLastDecision();
            return;
        }
        if (!decisionInFlight && !loadingDeck && !deck.isEmpty()) {
            recordDecision(CollectionsKt.first(deck), DecisionAction.ABANDONED, Long.valueOf(System.currentTimeMillis() + 604_800_000L));
        }
        super.onBackPressed();
    }

    /**
     * Fills the three rail cards from the cards after the deck head, followed by the queue.
     * Repeated stable keys are removed, keeping the first occurrence, and slots without a
     * candidate are hidden.
     */
    private void bindPreviewRail() {
        Set<String> seenKeys = new LinkedHashSet<>();
        List<DiscoveryCandidate> upcoming = CollectionsKt.plus(CollectionsKt.drop(deck, 1), queue);
        ArrayList<DiscoveryCandidate> uniqueUpcoming = new ArrayList<>();
        for (DiscoveryCandidate upcomingCandidate : upcoming) {
            if (seenKeys.add(upcomingCandidate.item.getStableKey())) {
                uniqueUpcoming.add(upcomingCandidate);
            }
        }
        List<DiscoveryCandidate> previews = CollectionsKt.take(uniqueUpcoming, 3);
        // The label counts the previews actually shown, for example "UP NEXT • 2", or reads
        // LOADING when none remain.
        previewLabel.setText(previews.isEmpty() ? "UP NEXT  \u2022  LOADING" : "UP NEXT  \u2022  " + previews.size());
        int index = 0;
        for (PreviewCardView view : previewViews) {
            int rank = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            DiscoveryCandidate candidate = CollectionsKt.getOrNull(previews, index);

            view.animate().cancel();
            if (candidate == null) {
                view.setVisibility(View.GONE);
            } else {
                IptvItem item = candidate.item;
                view.titleText.setText(item.getTitle());
                double score = candidate.score;
                String scoreText = score > 0.0d ? RangesKt.coerceIn((int) (RangesKt.coerceIn(score, 0.0d, 1.0d) * 100.0), 0, 100) + "% match" : "Discovery pick";

                String typeText = item.getContentType().name().equals("SERIES") ? "Series" : "Movie";
                view.metaText.setText(scoreText + "  " + "\u2022" + "  " + typeText);
                // The rank is one-based and zero-padded, so the first preview reads "01".
                view.indexText.setText(String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(rank)}, 1)));
                view.setContentDescription("Upcoming pick " + rank + ": " + item.getTitle());
                RequestManager requestManager = Glide.with(view);
                String previewUrl = item.getCoverUrl();
                if (previewUrl == null) {
                    previewUrl = item.getBackdropUrl();
                }
                requestManager.load(previewUrl).centerCrop().dontAnimate()
                        .placeholder(2131230857).into(view.posterView);
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.0f);
                // Staggered entry: slots 0, 1 and 2 start 18, 22 and 26dp to the right, fade in to
                // alpha 0.96, 0.82 and 0.68, and start 0, 45 and 90ms apart.
                view.setTranslationX((int) ((index * 4 + 18) * getResources().getDisplayMetrics().density));
                view.animate()
                        .alpha(0.96f - (index * 0.14f)).translationX(0.0f)
                        .setStartDelay(index * 45L)
                        .setDuration(260L)
                        .setInterpolator(new DecelerateInterpolator(1.4f)).start();
            }
            index = rank;
        }
    }

    /**
     * Preloads the cover, or failing that the backdrop, of the two cards after the head, so their
     * posters are already cached when refreshDeck binds them. Cards with neither URL are skipped.
     */
    private void prefetchNeighbors() {
        for (DiscoveryCandidate candidate : CollectionsKt.take(CollectionsKt.drop(deck, 1), 2)) {
            String url = candidate.item.getCoverUrl();
            if (url == null) {
                url = candidate.item.getBackdropUrl();
                if (url == null) {
                    continue;
                }
            }
            Glide.with(this).load(url).preload();
        }
    }

    /**
     * The generic cast is erased at run time, so the original throwable is thrown as-is and
     * checked exceptions pass without a throws clause. The RuntimeException return type lets
     * callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
