/*
 * Shows a TV details screen for one IPTV item and drives what the user can do from it. onCreate
 * reads the item from the launching intent and starts a coroutine refresher with it, and bindItem
 * rebuilds the whole screen for an item: the overview row with poster and action buttons, the
 * parallax background, and coroutine jobs that add episode, similar, insight and trending rows, a
 * web summary and subtitles. Each bind resets the shared per-item state (currentItem, episodes,
 * currentEpisodeIndex, the pending web-search fields) and bumps loadGeneration. Action and row
 * clicks go to listener objects built with this fragment, which reach the public play, rate,
 * navigate and open methods. Every coroutine runs in scope, which onDestroy cancels.
 */
package app.iptv.detail;

import app.browse.CatalogStore;
import app.catalog.CatalogRefresher;
import app.browse.WatchRepository;

import app.hub.AiSyncClient;
import app.hub.HubUrls;
import app.hub.SocialApiClient;
import app.hub.TraktApi;

import app.prefs.PreferencesStore;

import app.social.SocialRepository;

import app.sync2.SyncConnection;

import app.dispatch2.MultiCallback;
import app.playback.IptvItemExtras;

import actions.ActionClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.bumptech.glide.Glide;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;
import com.example.aiiptvviewer.ui.series.SeriesHubActivity;
import com.example.aiiptvviewer.ui.web.WebSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class DetailsFragment extends DetailsSupportFragment {

    public WatchRepository watchRepository;
    public CatalogStore catalogStore;
    public AiSyncClient aiSyncClient;
    public SyncConnection socialSettings;
    public SocialRepository socialRepository;
    public DetailsSupportFragmentBackgroundController detailsBackground;
    public IptvItem currentItem;
    /**
     * Episode list of the shown series; bindItem empties it on every bind, and playItem copies it
     * as the playback queue.
     */
    public List<IptvItem> episodes = CollectionsKt.emptyList();
    /**
     * Position of the shown episode in episodes, or -1 when unknown; buildActions reads it to
     * decide whether Previous and Next buttons appear.
     */
    public int currentEpisodeIndex = -1;
    /**
     * Grouping key of the series whose episodes are being loaded; bindItem clears it before
     * comparing, so each SERIES or EPISODE bind launches the episode job.
     */
    public String currentKey;
    /**
     * Incremented on every bind; jobs receive the value current at launch as their token, so a
     * later bind gives a different number than the one they hold.
     */
    public int loadGeneration;
    /**
     * Set while a web-summary job runs so runWebSearch does not start a second one; bindItem
     * clears it.
     */
    public boolean webSearchRunning;
    public String pendingTitle;
    public String pendingUrl;
    /**
     * Main-thread scope shared by every job this fragment launches; results can touch views
     * directly.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    public ArrayObjectAdapter rowAdapter;
    public ClassPresenterSelector presenterSelector;
    public ListRow pendingRow;

    /**
     * Returns the current profile id, prefixed with the trimmed sync username and a colon when
     * that username is non-blank; for example username " user1 " and profile "p1" give "user1:p1",
     * while a null or blank username gives just "p1".
     */
    public static final String buildWatchKey(DetailsFragment fragment, IptvCredentials credentials) {
        String profileId = new PreferencesStore(fragment.requireContext(), 6).getCurrentProfile().getId();
        String username = credentials.getSyncServerUsername();
        if (username != null) {
            String trim = StringsKt.trim(username).toString();
            if (StringsKt.isBlank(trim)) {
                trim = null;
            }
            if (trim != null) {
                profileId = trim + ":" + profileId;
            }
        }
        return profileId;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        detailsBackground = new DetailsSupportFragmentBackgroundController(this);
        watchRepository = new WatchRepository(requireContext());
        this.catalogStore = new CatalogStore(requireContext());
        // With no saved credentials all four sync settings are passed as null.
        IptvCredentials credentials = new PreferencesStore(requireContext(), 4).getCredentials();
        this.aiSyncClient = new AiSyncClient(
                credentials != null ? credentials.getSyncServerUrl() : null,
                credentials != null ? credentials.getSyncServerUsername() : null,
                credentials != null ? credentials.getSyncServerPassword() : null,
                credentials != null ? credentials.getSyncServerToken() : null
        );
        this.socialSettings = new SyncConnection(requireContext());
        SocialApiClient socialApiClient = new SocialApiClient(socialSettings);
        SocialRepository socialRepository = new SocialRepository(socialApiClient, socialSettings);
        this.socialRepository = socialRepository;

        Intent intent = requireActivity().getIntent();
        IptvItem initialItem = IptvItemExtras.readIptvItem(intent);
        // Without an item in the intent there is nothing to show, so the activity closes and no
        // refresher or click listener is set up.
        if (initialItem == null) {
            requireActivity().finish();
            return;
        }

        // The refresher gets the item read from the intent; this method never calls bindItem
        // itself.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new ItemRefresher(this, initialItem).refresh(c));

        setOnItemViewClickedListener(new MultiCallback(this, 9));
    }

    @Override
    public final void onDestroy() {
        // Cancelling the shared scope stops every pending row, summary, subtitle and sync job so
        // none of them touch the destroyed fragment.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        IptvItem item = currentItem;
        // A null rowAdapter means bindItem has not run yet, so there is no screen to update.
        if (item == null || rowAdapter == null) {
            return;
        }
        // Progress may have changed while another screen (such as playback) was open; the item is
        // rebound only if position, duration, completion or watch count differ, which keeps focus
        // and rows when nothing changed.
        IptvItem watchItem = watchRepository.applyProgress(item);
        if (watchItem.getPositionMs() != item.getPositionMs()
                || watchItem.getDurationMs() != item.getDurationMs()
                || watchItem.getCompleted() != item.getCompleted()
                || watchItem.getWatchedCount() != item.getWatchedCount()) {
            bindItem(watchItem);
        }
    }

    /**
     * Rebuilds the screen from scratch: a new presenter selector and row adapter replace the old
     * ones, so rows added by jobs of the previous item are dropped.
     */
    public final void bindItem(IptvItem item) {
        // Bumped first so every job launched below sees the new generation as its token.
        loadGeneration++;
        // Stored progress is merged in before anything reads the item, so labels like Replay
        // reflect the latest state.
        IptvItem watchItem = watchRepository.applyProgress(item);
        currentItem = watchItem;
        episodes = CollectionsKt.emptyList();
        currentEpisodeIndex = -1;
        currentKey = null;
        pendingRow = null;
        webSearchRunning = false;
        pendingTitle = null;
        pendingUrl = null;
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        this.presenterSelector = presenterSelector;

        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(presenterSelector);
        this.rowAdapter = rowAdapter;
        setAdapter(rowAdapter);

        DetailsOverviewRow detailsRow = new DetailsOverviewRow(watchItem);
        detailsRow.setImageDrawable(ContextCompat.getDrawable(requireContext(), 2131231042));
        // The poster prefers the cover and falls back to the backdrop; a blank URL counts as
        // missing.
        String poster = watchItem.getCoverUrl();
        if (poster == null) {
            poster = watchItem.getBackdropUrl();
        }
        if (poster != null && StringsKt.isBlank(poster)) {
            poster = null;
        }
        if (poster != null) {
            // Poster target size is 320 by 480 density-independent pixels; at density 2.0 that is
            // 640 by 960 pixels.
            float density = getResources().getDisplayMetrics().density;
            int width = (int) (320 * density);
            int height = (int) (480 * density);
            Glide.with(requireContext()).load(poster).centerCrop().placeholder(2131231042)
                    .into(new PosterTarget(detailsRow, this, width, height));
        }

        // Actions are built after the episode fields were reset, so no Previous or Next button
        // appears at this point.
        detailsRow.setActionsAdapter(buildActions(watchItem));
        rowAdapter.add(detailsRow);

        FullWidthDetailsOverviewRowPresenter rowPresenter = new FullWidthDetailsOverviewRowPresenter(new DescriptionPresenter());
        rowPresenter.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131099769));
        FullWidthDetailsOverviewSharedElementHelper sharedElementHelper = new FullWidthDetailsOverviewSharedElementHelper();
        Activity activity = requireActivity();
        // The enter transition is started at the latest 5000 ms later.
        sharedElementHelper.setSharedElementEnterTransition(activity, "hero", 5000L);
        rowPresenter.setListener(sharedElementHelper);
        rowPresenter.setParticipatingEntranceTransition(true);
        // The click listener is bound to this exact item; refreshActions only swaps the buttons,
        // not this listener.
        rowPresenter.setOnActionClickedListener(new ActionClickListener(this, watchItem));
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, rowPresenter);
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM));

        ContentType contentType = watchItem.getContentType();

        // Episodes are grouped under their parent series; for an episode the key is built from the
        // account and parent id or title, e.g. account "a1", no parent id, parent title "Show"
        // gives "episode-parent:a1:Show", and missing values become empty strings.
        if (contentType == ContentType.SERIES || contentType == ContentType.EPISODE) {
            String key;
            if (watchItem.getContentType() == ContentType.EPISODE) {
                String accountId = watchItem.getProviderAccountId();
                if (accountId == null) {
                    accountId = "";
                }
                String parentSeriesId = watchItem.getParentSeriesId();
                if (parentSeriesId == null) {
                    parentSeriesId = watchItem.getParentSeriesTitle();
                }
                if (parentSeriesId == null) {
                    parentSeriesId = "";
                }
                key = "episode-parent:" + accountId + ":" + parentSeriesId;
            } else {
                key = watchItem.getStableKey();
            }
            if (!Objects.equals(currentKey, key)) {
                currentKey = key;
                // The job keeps the generation of this bind as its token.
                int token = loadGeneration;
                IptvCredentials credentials = new PreferencesStore(requireContext(), 4).getCredentials();
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new BuildEpisodeRowsJob(token, this, credentials, watchItem).run(c));
            }
        }

        // The similar-titles and insight rows need both a configured sync server and saved
        // credentials; the trending row below needs only the server.
        if (aiSyncClient.isConfigured()) {
            IptvCredentials credentials = new PreferencesStore(requireContext(), 4).getCredentials();
            if (credentials != null) {
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SimilarItemsRowJob(this, credentials, watchItem).run(c));
            }
        }
        if (aiSyncClient.isConfigured()) {
            IptvCredentials credentials = new PreferencesStore(requireContext(), 4).getCredentials();
            if (credentials != null) {
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new AiInsightRowJob(this, credentials, watchItem).run(c));
            }
        }
        if (aiSyncClient.isConfigured()) {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new TrendingRowJob(this).run(c));
        }
        // A missing description is filled by a silent web summary, which shows no toasts and never
        // opens a browser page.
        if (StringsKt.isBlank(watchItem.getDescription()) && aiSyncClient.isConfigured()) {
            runWebSearch(watchItem, true);
        }

        // Sets up the parallax background (cover image above a solid color) on first use; later
        // binds reuse it and only swap the cover bitmap below.
        detailsBackground.enableParallax();

        // The background prefers the backdrop and falls back to the cover, the reverse order of
        // the poster.
        String backdrop = watchItem.getBackdropUrl();
        if (backdrop == null) {
            backdrop = watchItem.getCoverUrl();
        }
        if (backdrop != null && StringsKt.isBlank(backdrop)) {
            backdrop = null;
        }

        // With neither a backdrop nor a cover, the cover is cleared, which removes the previous
        // item's image.
        if (backdrop == null) {
            this.detailsBackground.setCoverBitmap(null);
        } else {
            Glide.with(requireContext()).asBitmap().centerCrop().placeholder(2131230857).load(backdrop)
                    .into(new BackdropTarget(this));
        }

        // Subtitles are looked up only for movies with a non-blank stream id and saved
        // credentials.
        if (watchItem.getContentType() == ContentType.MOVIE && !StringsKt.isBlank(watchItem.getStreamId())) {
            IptvCredentials credentials = new PreferencesStore(requireContext(), 4).getCredentials();
            if (credentials != null) {
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SubtitleLoader(credentials, watchItem).load(c));
            }
        }
    }

    /**
     * Builds the overview buttons in display order; each Action id is what the click listener
     * receives, and labels depend on current watch, rating and social state.
     */
    public final ArrayObjectAdapter buildActions(IptvItem item) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter();
        ContentType contentType = item.getContentType();
        // SERIES gets "Episodes", a completed item "Replay", and otherwise one string resource
        // applies when playback has started (position above 0) and another when it has not.
        String playLabel = contentType == ContentType.SERIES ? "Episodes" : (item.getCompleted() ? "Replay" : (item.getPositionMs() > 0 ? getString(2131886406) : getString(2131886378)));
        adapter.add(new Action(1, playLabel));

        // For an episode the hub button appears only if findParentSeries resolves a parent, which
        // may scan the whole series catalog.
        if (item.getContentType() == ContentType.SERIES || (item.getContentType() == ContentType.EPISODE && findParentSeries(item) != null)) {
            if (item.getContentType() == ContentType.SERIES) {
                adapter.add(new Action(4, "Series Hub"));
            } else {
                adapter.add(new Action(4, "Season & Series"));
            }
        }

        if (item.getContentType() == ContentType.EPISODE) {
            if (currentEpisodeIndex > 0) {
                adapter.add(new Action(14, "Previous Episode"));
            }
            // With episodes of size 5, index 0 shows only Next, index 4 shows only Previous, and
            // -1 shows neither.
            if (currentEpisodeIndex >= 0 && currentEpisodeIndex < CollectionsKt.getLastIndex(episodes)) {
                adapter.add(new Action(15, "Next Episode"));
            }
        }

        adapter.add(new Action(5, watchRepository.isInWatchNext(item) ? "Remove Watch Next" : "Add Watch Next"));
        adapter.add(new Action(2, watchRepository.isInWatchlist(item) ? "Remove Watchlist" : "Add Watchlist"));
        // Rating 1 means liked and -1 disliked; each button turns into a clear action when that
        // rating is set.
        adapter.add(new Action(9, watchRepository.getRating(item) == 1 ? "Clear Like" : "Like"));
        adapter.add(new Action(10, watchRepository.getRating(item) == -1 ? "Clear Dislike" : "Dislike"));
        adapter.add(new Action(11, "Ignore"));
        adapter.add(new Action(12, "Report Content"));

        if (item.getSourcePageUrl() != null && !StringsKt.isBlank(item.getSourcePageUrl())) {
            adapter.add(new Action(13, "Source / License"));
        }

        adapter.add(new Action(16, "Web Search"));

        Context N = requireContext();
        IptvCredentials credentials = new PreferencesStore(N, 4).getCredentials();
        boolean traktAvailable = aiSyncClient.isConfigured() || (credentials != null && new TraktApi(credentials).isAuthorized());
        // Social actions need stored sync credentials; action 3 needs either a configured sync
        // server or an authorized Trakt account.
        if (socialSettings.hasSyncCredentials()) {
            adapter.add(new Action(6, "Watch Together"));
            adapter.add(new Action(7, "Discussion"));
            adapter.add(new Action(8, "Share"));
        }
        if (traktAvailable) {
            adapter.add(new Action(3, getString(2131886424)));
        }
        return adapter;
    }

    /**
     * Starts one web-summary job at a time for the item; silent mode suppresses toasts and the
     * browser fallback, and is used by bindItem for items without a description.
     */
    public final void runWebSearch(IptvItem item, boolean silent) {
        if (webSearchRunning) {
            if (!silent) {
                Toast.makeText(requireContext(), "Web search is already running.", 0).show();
            }
            return;
        }
        // Without a sync server an interactive request falls back to a plain web search page; a
        // silent one does nothing.
        if (!aiSyncClient.isConfigured()) {
            if (!silent) {
                openWebSearch(item);
            }
            return;
        }
        webSearchRunning = true;
        // The job keeps the current generation so it can be told apart from a summary for a later
        // item.
        int token = loadGeneration;
        if (!silent) {
            Toast.makeText(requireContext(), "Searching the web...", 0).show();
        }
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new WebSummaryLoader(this, item, token, silent).load(c));
    }

    /**
     * Builds a DuckDuckGo search from parent series title, title, year and a type word, dropping
     * any that are missing or blank.
     */
    public final void openWebSearch(IptvItem item) {
        String parentTitle = item.getParentSeriesTitle();
        if (parentTitle != null && StringsKt.isBlank(parentTitle)) parentTitle = null;

        String title = item.getTitle();
        if (title != null && StringsKt.isBlank(title)) title = null;

        String year = item.getYear();
        if (year != null && StringsKt.isBlank(year)) year = null;

        String typeSuffix = switch (item.getContentType()) {
            case MOVIE -> "movie";
            case SERIES -> "TV series";
            // For an episode the type word becomes e.g. "TV episode S1 E2", leaving out parts
            // whose number is missing.
            case EPISODE -> {
                Number seasonNum = item.getSeasonNumber();
                String seasonPart = seasonNum != null ? "S" + seasonNum.intValue() : null;
                Number episodeNum = item.getEpisodeNumber();
                String episodePart = episodeNum != null ? "E" + episodeNum.intValue() : null;
                yield String.join(" ", CollectionsKt.listOfNotNull(new String[]{"TV episode", seasonPart, episodePart}));
            }
            case LIVE -> "channel";
            // ACTION items add no type word; any other enum value throws.
            case ACTION -> null;
            default -> throw new NoWhenBranchMatchedException();
        };

        // For example parent "Show", title "Pilot", no year, season 1 episode 2 gives "Show Pilot
        // TV episode S1 E2".
        String query = String.join(" ",
                CollectionsKt.listOfNotNull(new String[]{parentTitle, title, year, typeSuffix}));
        query = StringsKt.trim(query).toString();

        // Uri.Builder encodes the query. The URL still goes through openWebPage, so it passes
        // HubUrls.normalizeUrl like any other link.
        String url = new Uri.Builder().scheme("https").authority("duckduckgo.com").appendQueryParameter("q", query).build().toString();
        openWebPage(url, null);
    }

    /**
     * Opens the item's source page in the in-app web screen, or shows a toast when normalizeUrl
     * rejects or lacks the URL.
     */
    public final void openSourcePage(IptvItem item) {
        String url = HubUrls.normalizeUrl(item.getSourcePageUrl(), null);
        if (url == null) {
            Toast.makeText(requireContext(), "No source page is available for this item.", 0).show();
            return;
        }
        try {
            Intent intent = new Intent(requireContext(), WebSearchActivity.class).putExtra("webUrl", url);
            String title = item.getTitle();
            // A blank title is replaced by a string resource; openWebPage only replaces a null
            // one.
            if (StringsKt.isBlank(title)) {
                title = getString(2131886455);
            }
            startActivity(intent.putExtra("webTitle", title), null);
        } catch (Throwable t) {
            Toast.makeText(requireContext(), "Could not open source page.", 0).show();
        }
    }

    /**
     * Every in-app web link goes through normalizeUrl first; a null result stops the navigation
     * with a toast.
     */
    public final void openWebPage(String url, String title) {
        String safeUrl = HubUrls.normalizeUrl(url, null);
        if (safeUrl == null) {
            Toast.makeText(requireContext(), "This web result has no safe link.", 0).show();
            return;
        }
        try {
            Intent intent = new Intent(requireContext(), WebSearchActivity.class).putExtra("webUrl", safeUrl);
            if (title == null) {
                title = getString(2131886455);
            }
            startActivity(intent.putExtra("webTitle", title), null);
        } catch (Throwable t) {
            Toast.makeText(requireContext(), "Could not open the web page in-app.", 0).show();
        }
    }

    /**
     * Opens the series hub for the item's parent series, or for the item itself when it is a
     * series.
     */
    public final void openSeriesHub(IptvItem item) {
        IptvItem parentSeries = findParentSeries(item);
        if (parentSeries == null) {
            Toast.makeText(requireContext(), "The parent series is not available for this episode.", 0).show();
            return;
        }
        startActivity(new Intent(requireContext(), SeriesHubActivity.class).putExtra("iptvItem", parentSeries), null);
    }

    /**
     * Returns the item itself for a SERIES, null for anything but an EPISODE, otherwise the first
     * catalog series that matches, else a series built from the episode's own fields.
     */
    public final IptvItem findParentSeries(IptvItem item) {
        if (item.getContentType() == ContentType.SERIES) {
            return item;
        }
        if (item.getContentType() != ContentType.EPISODE) {
            return null;
        }
        String seriesId = item.getParentSeriesId();
        // Blank parent id or title are treated as missing so they cannot match empty catalog
        // values.
        if (seriesId != null && StringsKt.isBlank(seriesId)) seriesId = null;
        String seriesTitle = item.getParentSeriesTitle();
        if (seriesTitle != null && StringsKt.isBlank(seriesTitle)) seriesTitle = null;

        IptvItem parentFromCatalog = null;
        Iterator it = catalogStore.getAvailableItemsOfType(ContentType.SERIES).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            IptvItem next = (IptvItem) it.next();
            String accountId = item.getProviderAccountId();
            boolean accountMatch;
            // Accounts match when either side has no account id, otherwise by case-insensitive
            // equality.
            if (accountId == null || StringsKt.isBlank(accountId)) {
                accountMatch = true;
            } else {
                String nextAccountId = next.getProviderAccountId();
                if (nextAccountId == null || StringsKt.isBlank(nextAccountId)) {
                    accountMatch = true;
                } else {
                    accountMatch = StringsKt.equals(item.getProviderAccountId(), next.getProviderAccountId(), true);
                }
            }
            // A series matches when its stream id equals the parent id exactly or its title equals
            // the parent title ignoring case; catalog order decides among several matches.
            if (accountMatch && ((seriesId != null && Objects.equals(next.getStreamId(), seriesId)) || (seriesTitle != null && StringsKt.equals(next.getTitle(), seriesTitle, true)))) {
                parentFromCatalog = next;
                break;
            }
        }

        if (parentFromCatalog != null) {
            return parentFromCatalog;
        }

        String id = seriesId;
        if (id == null) {
            id = seriesTitle;
        }
        // With neither a parent id nor a title there is nothing to identify the series by.
        if (id == null) {
            return null;
        }

        // The built series uses the parent id (or "") as stream id and the parent title (or
        // "Series") as title, copying artwork, genres, rating and account from the episode.
        return new IptvItem(0L, seriesId == null ? "" : seriesId,
                seriesTitle == null ? "Series" : seriesTitle, item.getDescription(),
                item.getCategoryId(), item.getCategoryName(), item.getCoverUrl(), item.getBackdropUrl(), null,
                null, item.getRating(), item.getYear(), ContentType.SERIES, null, 0L, 0L, 0L, 0L, 0L, null, 0,
                false, item.getMetadataProvider(), item.getMetadataId(), null, null, null, null, null,
                item.getGenres(), null, null, null, null, null, null, null, null, null, null, null,
                item.getProviderAccountId(), "USER_IPTV", item.getSourceProvider(), null, null, null, null, null,
                false, false, false, true, 0L, "USER_PROVIDED", false);
    }

    /**
     * The hub's similar titles for the Similar row, each matched to its playable catalog copy
     * when there is one; the shown item and repeats are left out. Null (failed call) gives none.
     */
    public final List<IptvItem> buildSimilarItems(List<IptvItem> similar) {
        ArrayList<IptvItem> result = new ArrayList<>();
        if (similar == null) {
            return result;
        }
        List<IptvItem> catalog = catalogStore.getAvailableItems();
        // The shown item's key is seeded first, so a similar title equal to it is skipped.
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        if (currentItem != null) {
            seen.add(currentItem.getStableKey());
        }
        for (IptvItem similarItem : similar) {
            IptvItem local = CatalogRefresher.findMatch(catalog, similarItem);
            IptvItem shown = local != null ? CatalogRefresher.mergeItems(similarItem, local) : similarItem;
            // Duplicates are detected on the merged item's key, so two hub entries that match the
            // same catalog copy yield one row entry.
            if (seen.add(shown.getStableKey())) {
                result.add(shown);
            }
        }
        return result;
    }

    /**
     * Series open the hub; items allowed for direct playback start the player; everything else
     * opens its source page.
     */
    public final void playItem(IptvItem item) {
        if (item.getContentType() == ContentType.SERIES) {
            openSeriesHub(item);
            return;
        }
        // Direct playback requires a non-embed-only item that is either marked playable, user
        // provided, or licensed "CREATIVE_COMMONS".
        if (!item.getEmbedOnly()
                && (item.getDirectPlaybackAllowed()
                    || item.getUserProvided()
                    || Objects.equals(item.getRightsStatus(), "CREATIVE_COMMONS"))) {
            String streamUrl = item.getStreamUrl();
            if (streamUrl != null && !StringsKt.isBlank(streamUrl)) {
                IptvItem playable = watchRepository.applyProgress(item);
                Intent intent = new Intent(requireContext(), PlaybackActivity.class).putExtra("iptvItem", playable);
                // Episodes carry a copy of the current episode list and the played episode's
                // position in it, so the player can move to the next episode.
                if (playable.getContentType() == ContentType.EPISODE && !episodes.isEmpty()) {
                    intent.putExtra("EPISODE_QUEUE", new ArrayList<>(episodes));
                    List episodesList = episodes;
                    Iterator it = episodesList.iterator();
                    int index = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            index = -1;
                            break;
                        }
                        IptvItem episode = (IptvItem) it.next();
                        // An entry matches by stable key, or by a non-null episode identity key;
                        // e.g. episodes [e1, e2, e3] while playing e2 gives index 1, and no match
                        // gives -1.
                        if (Objects.equals(episode.getStableKey(), playable.getStableKey())
                                || (episode.getEpisodeIdentityKey() != null && Objects.equals(episode.getEpisodeIdentityKey(), playable.getEpisodeIdentityKey()))) {
                            break;
                        }
                        index++;
                    }
                    intent.putExtra("EPISODE_INDEX", index);
                }
                startActivity(intent, null);
                return;
            }
            // An eligible item without a stream URL cannot play, so the user is told instead.
            Toast.makeText(requireContext(),
                    "This Trakt item is not matched to an IPTV stream yet. Search the catalog or open a matched item.",
                    1).show();
            return;
        }
        openSourcePage(item);
    }

    /**
     * Moves by offset within episodes and rebinds; getOrNull turns out-of-range positions into a
     * toast, e.g. index 0 with offset -1 asks for -1 and reports the first episode.
     */
    public final void navigateEpisode(int offset) {
        IptvItem item = CollectionsKt.getOrNull(episodes, currentEpisodeIndex + offset);
        if (item == null) {
            String message = offset < 0 ? "This is the first episode." : "This is the last episode.";
            Toast.makeText(requireContext(), message, 0).show();
            return;
        }
        bindItem(item);
    }

    /**
     * Stores the rating locally, with 1 meaning liked, -1 disliked and any other value cleared,
     * then syncs it when credentials and a sync server exist.
     */
    public final void rateItem(IptvItem item, int rating) {
        watchRepository.setRating(item, rating);
        String message = rating == 1 ? "Marked as liked." : (rating == -1 ? "Marked as disliked." : "Rating cleared.");
        Toast.makeText(requireContext(), message, 0).show();
        Context N = requireContext();
        IptvCredentials credentials = new PreferencesStore(N, 4).getCredentials();
        if (credentials != null && aiSyncClient.isConfigured()) {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new AiSyncRunner(this, credentials, item, rating).run(c));
        }
        // Rebuilding the buttons flips the Like and Dislike labels to match the new rating.
        refreshActions(item);
    }

    /**
     * Requires bindItem to have run, since rowAdapter is read without a null check.
     */
    public final void refreshActions(IptvItem item) {
        ArrayObjectAdapter adapter = rowAdapter;
        // bindItem adds the overview row first, so it sits at position 0.
        Object firstObject = adapter.get(0);
        DetailsOverviewRow detailsRow = firstObject instanceof DetailsOverviewRow ? (DetailsOverviewRow) firstObject : null;
        if (detailsRow == null) {
            return;
        }
        detailsRow.setActionsAdapter(buildActions(item));
        // Only the overview row is redrawn, leaving the other rows and their focus untouched.
        adapter.notifyArrayItemRangeChanged(0, 1);
    }
}
