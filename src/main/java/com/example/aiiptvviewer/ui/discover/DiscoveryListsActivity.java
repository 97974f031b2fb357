/*
 * Draws one of three lists into a single scrolling column, chosen by modeOverride and narrowed by
 * filterMode, and rebuilds the whole column on each change. onCreate opens the stores and derives
 * profileKey; renderContent adds the title, navigation and filter rows and calls one list
 * renderer, which reads the history through latestByKey and adds a card per matching entry.
 * restoreItem and recordDecision write new decisions locally, queue them in the sync outbox and
 * ask the worker to send them.
 */
package com.example.aiiptvviewer.ui.discover;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ai.DeferredAction;
import app.browse.CatalogStore;
import app.browse.WatchRepository;
import app.discover.ConfirmAction;
import app.discover.IgnoredEntry;
import app.discover.ListNavAction;
import app.discover.ListOpenAction;
import app.discover.PrefetchCoroutineKt;
import app.hub.AiSyncClient;
import app.prefs.PreferencesStore;
import app.sync.SyncOutbox;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.sync.SyncOutboxWorker;

import discovery.DecisionAction;
import discovery.DiscoveryCandidate;
import discovery.DiscoveryDecision;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

/**
 * The discovery deck's lists: titles added to the watchlist from the deck (default), titles
 * ignored or snoozed for tonight ("ignored") and the latest decisions ("history"), each filtered
 * by type (filterMode "all", "movie", "series"). Entries can be removed from the watchlist or
 * restored to the deck.
 */
public final class DiscoveryListsActivity extends EdgeToEdgeActivity {
    public static final int NO_FLAGS = 0;

    /**
     * Null shows the watchlist; "ignored" and "history" pick the other lists, and any other value
     * also draws the watchlist.
     */
    public String modeOverride;
    /**
     * Read by passesFilter on each render; any value other than "movie" or "series" shows
     * everything.
     */
    public String filterMode = "all";
    public WatchRepository watchRepository;
    public CatalogStore catalogStore;
    public PreferencesStore decisionStore;
    /**
     * Keys every history read and write on this screen; set only in onCreate here.
     */
    public String profileKey;
    /**
     * Null when none are stored; restoreItem then passes a null client and recordDecision queues
     * no watch snapshot.
     */
    public IptvCredentials credentials;
    public LinearLayout content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watchRepository = new WatchRepository(this);
        catalogStore = new CatalogStore(this);
        decisionStore = new PreferencesStore(this, 2);
        credentials = new PreferencesStore(this, 4).getCredentials();
        // The deck keys its decision history the same way (DiscoveryRequestBuilder.buildAuthHeader).
        profileKey = PreferencesStore.profileKey(new PreferencesStore(this, 6).getCurrentProfile(),
                credentials != null ? credentials.getSyncServerUsername() : null);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundResource(2131230857);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 36), Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 36));
        scroll.addView(content);
        setContentView(scroll);
        renderContent();
    }

    public final void renderContent() {
        content.removeAllViews();
        String mode = modeOverride == null ? "watchlist" : modeOverride;
        content.addView(Widgets.createTitleText(this, switch (mode) {
            case "ignored" -> "Ignored and not tonight";
            case "history" -> "Discovery history";
            default -> "Added from discovery";
        }), Widgets.createFullWidthParams());

        LinearLayout nav = Widgets.createRow(this);
        nav.addView(button("Start discovery", ButtonStyle.PRIMARY, new ListNavAction(this, 1)));
        nav.addView(button("Choose a session", ButtonStyle.SECONDARY, new ListNavAction(this, 0)));
        nav.addView(button("Watchlist", ButtonStyle.SECONDARY, () -> {
            modeOverride = null;
            renderContent();
            return Unit.INSTANCE;
        }));
        nav.addView(button("Ignored", ButtonStyle.SECONDARY, new ListNavAction(this, 2)));
        nav.addView(button("History", ButtonStyle.SECONDARY, new ListNavAction(this, 3)));
        content.addView(nav, Widgets.createFullWidthParams());

        LinearLayout filters = Widgets.createRow(this);
        filters.addView(Widgets.createButton(this, "All", ButtonStyle.SECONDARY, new DeferredAction(this, 1, "all")));
        filters.addView(Widgets.createButton(this, "Movies", ButtonStyle.SECONDARY, new DeferredAction(this, 1, "movie")));
        filters.addView(Widgets.createButton(this, "Series", ButtonStyle.SECONDARY, new DeferredAction(this, 1, "series")));
        content.addView(filters, Widgets.createFullWidthParams());

        // Each renderer returns the number of cards it added after filtering, so the empty message
        // also appears when entries exist but none match the type.
        int shown = switch (mode) {
            case "ignored" -> renderIgnored();
            case "history" -> renderHistory();
            default -> renderWatchlist();
        };
        if (shown == 0) {
            content.addView(Widgets.createBodyText(this, "Nothing here yet."), Widgets.createFullWidthParams());
        }
    }

    /** Watchlist entries whose latest discovery decision is WATCHLIST; Remove takes them off. */
    private int renderWatchlist() {
        int count = 0;
        for (Map.Entry<String, DiscoveryDecision> entry : latestByKey().entrySet()) {
            DiscoveryDecision decision = entry.getValue();
            IptvItem item = PreferencesStore.Companion.decisionToItem(decision);
            // Shown only when the key's latest decision is WATCHLIST, maps back to an item, passes
            // the filter and the title is still in the watchlist; a decision of another kind
            // stored after it for the same key hides it.
            if (decision.action == DecisionAction.WATCHLIST && item != null && passesFilter(item) && watchRepository.isInWatchlist(item)) {
                addEntry(item.getTitle(), "Added " + age(decision.createdAt),
                        "Remove from watchlist", new ConfirmAction(decision, this, item, entry.getKey()));
                count++;
            }
        }
        return count;
    }

    /** Titles ignored in the catalog and titles snoozed for tonight; Restore brings them back. */
    private int renderIgnored() {
        // Catalog-ignored titles come first, each with its latest decision or null when none was
        // recorded.
        List<IgnoredEntry> entries = new ArrayList<>();
        Map<String, DiscoveryDecision> latest = latestByKey();
        for (IptvItem item : catalogStore.getIgnoredItems()) {
            entries.add(new IgnoredEntry(item, latest.get(item.getStableKey())));
        }
        // Snoozed keys are added only when their latest decision maps to an item and the key is
        // not already catalog-ignored, so a title both ignored and snoozed appears once.
        for (String key : PreferencesStore.Companion.notTonightKeys(decisionStore, profileKey)) {
            IptvItem item = PreferencesStore.Companion.decisionToItem(latest.get(key));
            if (item != null && !catalogStore.getIgnoredStableKeys().contains(key)) {
                entries.add(new IgnoredEntry(item, latest.get(key)));
            }
        }
        int count = 0;
        for (IgnoredEntry entry : entries) {
            if (!passesFilter(entry.item)) {
                continue;
            }
            // The row reads "Not tonight" only when the latest decision is NOT_TONIGHT; an ignored
            // title whose last decision was anything else, or none, reads "Ignored".
            boolean notTonight = entry.decision != null && entry.decision.action == DecisionAction.NOT_TONIGHT;
            addEntry(entry.item.getTitle(), notTonight ? "Not tonight" : "Ignored", "Restore",
                    new ListOpenAction(this, entry.item.getStableKey(), entry.item, notTonight ? 1 : 0));
            count++;
        }
        return count;
    }

    /** The 100 latest decisions, newest first; ignores and watchlist adds can be undone here. */
    private int renderHistory() {
        int count = 0;
        // The cap applies before filtering, so a type filter can show fewer than 100 rows even
        // when older matching decisions exist.
        for (DiscoveryDecision decision : decisionStore.recentDecisions(profileKey, 100)) {
            IptvItem item = PreferencesStore.Companion.decisionToItem(decision);
            if (item == null || !passesFilter(item)) {
                continue;
            }
            String label = decision.action.name().replace('_', ' ').toLowerCase() + " \u2022 " + age(decision.createdAt);
            // Only watchlist adds and ignores get an Undo button; for other actions addEntry
            // receives a null action and adds no button.
            boolean undoable = decision.action == DecisionAction.WATCHLIST || decision.action == DecisionAction.IGNORE;
            addEntry(item.getTitle(), label, undoable ? "Undo" : null,
                    undoable ? new ConfirmAction(decision, this, item, decision.stableKey) : null);
            count++;
        }
        return count;
    }

    /** Undoes an ignore (notTonight false) or a not-tonight snooze (true) and shows the list again. */
    public final void restoreItem(String key, IptvItem item, boolean notTonight) {
        // A snooze is lifted by recording UNDO_NOT_TONIGHT alone; the catalog store is untouched.
        if (notTonight) {
            recordDecision(key, item, DecisionAction.UNDO_NOT_TONIGHT);
        } else {
            catalogStore.unignoreItemLocally(item);
            // The hub learns of it as from the deck's undo (ignored=false).
            AiSyncClient client = credentials == null ? null : new AiSyncClient(credentials.getSyncServerUrl(),
                    credentials.getSyncServerUsername(), credentials.getSyncServerPassword(), credentials.getSyncServerToken());
            // launch returns at once, so UNDO_IGNORE is recorded without waiting for the hub call,
            // which is cancelled with the activity's lifecycle scope.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> PrefetchCoroutineKt.prefetchIfConfigured(client, key, item, continuation));
            recordDecision(key, item, DecisionAction.UNDO_IGNORE);
        }
        Toast.makeText(this, "Restored to discovery", Toast.LENGTH_SHORT).show();
        // Redraws from the stores so the list reflects the restore.
        renderContent();
    }

    /** Records the decision in the profile's history and queues it for the hub, as the deck does. */
    public final void recordDecision(String key, IptvItem item, DecisionAction action) {
        // Only the item matters here; the other candidate fields get zero, empty or null values
        // and the discovery_lists label.
        DiscoveryCandidate candidate = new DiscoveryCandidate(item, 0.0, "", CollectionsKt.emptyList(), "discovery_lists", null, null, null, null);
        DiscoveryDecision decision = PreferencesStore.recordDecision(decisionStore, profileKey, candidate, action, "discovery_lists", 0,
                "android_tv_discovery_lists", null);
        try {
            // The outbox payload is the returned decision's JSON plus the catalog key, mode and
            // surface; JSONException is rethrown unchecked so callers need not declare it.
            new SyncOutbox(this).enqueue("discovery_decision", decision.toJson()
                    .put("catalogItemId", key).put("mode", "discovery_lists").put("surface", decision.surface));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // A removal from the watchlist reaches the hub in a watch snapshot, as the deck's undo sends it.
        if (action == DecisionAction.UNDO_WATCHLIST && credentials != null) {
            new SyncOutbox(this).enqueue("watch_snapshot", watchRepository.buildSnapshotJson(credentials.getUserId(), credentials.getSyncServerUsername()));
        }
        // Requested after the queue writes so the worker finds them queued.
        SyncOutboxWorker.requestSync(getApplicationContext());
    }

    /**
     * Each later decision for a key replaces the earlier one in history order, while the key keeps
     * the position where it first appeared, so the watchlist lists titles in first-occurrence
     * order.
     */
    private LinkedHashMap<String, DiscoveryDecision> latestByKey() {
        LinkedHashMap<String, DiscoveryDecision> latest = new LinkedHashMap<>();
        for (DiscoveryDecision decision : decisionStore.loadHistory(profileKey)) {
            latest.put(decision.stableKey, decision);
        }
        return latest;
    }

    /**
     * EPISODE counts as series; LIVE and ACTION items show only under "all".
     */
    private boolean passesFilter(IptvItem item) {
        return switch (filterMode) {
            case "movie" -> item.getContentType() == ContentType.MOVIE;
            case "series" -> item.getContentType() == ContentType.SERIES || item.getContentType() == ContentType.EPISODE;
            default -> true;
        };
    }

    /**
     * Whole hours since createdAt, clamped at zero for future times: 0 gives "just now", 5 gives
     * "5 h ago", 47 stays in hours and 50 gives "2 days ago" by integer division.
     */
    private static String age(long createdAt) {
        long hours = Math.max(0L, System.currentTimeMillis() - createdAt) / 3_600_000L;
        return hours < 1 ? "just now" : hours < 48 ? hours + " h ago" : hours / 24 + " days ago";
    }

    /**
     * A null action leaves actionLabel unused; each card gets a 10 dp bottom gap below it.
     */
    private void addEntry(String title, String detail, String actionLabel, Function0<?> action) {
        LinearLayout card = Widgets.createCardLayout(this);
        card.addView(Widgets.createTitleText(this, title), Widgets.createFullWidthParams());
        card.addView(Widgets.createBodyText(this, detail), Widgets.createFullWidthParams());
        if (action != null) {
            card.addView(button(actionLabel, ButtonStyle.SECONDARY, action), Widgets.createFullWidthParams());
        }
        LinearLayout.LayoutParams params = Widgets.createFullWidthParams();
        params.bottomMargin = Widgets.dpToPx(this, 10);
        content.addView(card, params);
    }

    private Button button(String label, ButtonStyle style, Function0<?> action) {
        // Wraps the Kotlin function as the callback Widgets.createButton takes.
        return Widgets.createButton(this, label, style, action::invoke);
    }
}
