/*
 * Assembles the home screen's rows and installs them on the host fragment. load() builds a fixed
 * row of action tiles first, then adds content rails in a set order. Each rail is fetched either
 * on the IO dispatcher through the host's loaders or through MainFragment.loadCatalog, and any
 * rail that comes back empty or is switched off for the current profile is skipped. The finished
 * adapter is set on the host only after every rail is added. When the AI row is enabled and the
 * sync client is configured, a job scoped to the view lifecycle then appends AI rows to that same
 * adapter. Because load() creates toasts and sets the adapter between suspensions, it is run in a
 * coroutine on the main thread.
 */
package app.home

import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.lifecycle.lifecycleScope
import app.browse.HomeRow
import app.ui.freesources.FreeSourceCatalog
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * matureFilter is passed unchanged to every loadCatalog call; the kids-profile keyword filter on
 * bundled live items below is driven by the profile instead.
 */
class HomeRowsLoader(
    private val host: MainFragment,
    private val matureFilter: Boolean,
) {
    // Builds the home rows, installs them on the fragment and starts the AI rows when enabled.
    suspend fun load() {
        MainFragment.HOME_ROW_NONE
        host.applyHomeTheme()
        val homePalette = host.homePalette
        // The poster and landscape presenters are shared by several rails, and long-pressing a
        // card on any of them goes to host.onItemLongClicked.
        val rowsAdapter = ArrayObjectAdapter(PaletteRowPresenter(homePalette))
        val posterPresenter = IptvCardPresenter(CardStyle.POSTER, host::onItemLongClicked, DiscoverySession(host, 2), homePalette)
        val landscapePresenter = IptvCardPresenter(CardStyle.LANDSCAPE, host::onItemLongClicked, DiscoverySession(host, 3), homePalette)
        val profile = host.profileStore.getCurrentProfile()
        val isKidsProfile = profile.isKidsProfile
        val startAdapter = ArrayObjectAdapter(IptvItemPresenter(220, 92, host.homePalette))
        // Every start tile is an ACTION item, and its actionKey decides what selecting it does;
        // "Watch" and "History" both carry "browseRecent", so both lead to the same action.
        val type = ContentType.ACTION
        // Single first row: Watch → Search → Discover, then the browse shortcuts; content rails follow.
        startAdapter.add(
            IptvItem(
                title             = "Watch",
                description       = "Resume or browse history",
                contentType       = type,
                actionKey        = "browseRecent",
            )
        )
        // Only the search tile takes its title from a string resource; the other tiles use literal
        // titles.
        val n = host.getString(R.string.search_hint)
        startAdapter.add(
            IptvItem(
                title = n,
                description       = "Find titles and channels",
                contentType       = type,
                actionKey        = "search",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "Discover",
                description       = "Picks, new releases, hidden gems",
                contentType       = type,
                actionKey        = "discover",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "Movies",
                description       = "Browse movies",
                contentType       = type,
                actionKey        = "browseMovies",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "TV Shows",
                description       = "Browse TV shows",
                contentType       = type,
                actionKey        = "browseShows",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "Live TV",
                description       = "Browse live channels",
                contentType       = type,
                actionKey        = "browseLive",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "Watchlist",
                description       = "Open your watchlist",
                contentType       = type,
                actionKey        = "browseWatchlist",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "History",
                description       = "Browse watch history",
                contentType       = type,
                actionKey        = "browseRecent",
            )
        )
        startAdapter.add(
            IptvItem(
                title             = "More",
                description       = "Tools, settings, and profiles",
                contentType       = type,
                actionKey        = "more",
            )
        )
        // Header ids are fixed per rail and do not follow display order; for example, Watch Next
        // uses 11 but appears before Recommended, which uses 2.
        rowsAdapter.add(ListRow(HeaderItem(0L, "Start Here"), startAdapter))
        // Each loader is awaited in its own withContext block, so the IO loads run one after
        // another rather than in parallel.
        val continueWatching = withContext(Dispatchers.IO) {
            host.loadContinueWatching()
        }
        if (continueWatching.isNotEmpty()) {
            val n2 = host.getString(R.string.continue_watching)
            rowsAdapter.add(MainFragment.buildRow(host, 1L, n2, continueWatching, landscapePresenter))
        }
        // Recent history gets no rail of its own; it is passed on to loadWatchlistRow and later to
        // loadAiRows.
        val recentItems = withContext(Dispatchers.IO) {
            host.loadRecentHistory()
        }
        val watchNextSource = withContext(Dispatchers.IO) {
            host.loadWatchNextCandidates()
        }
        // Duplicates are removed by stableKey, keeping the first occurrence; candidates with keys
        // A, B, A give the row A, B.
        val seen = HashSet<Any?>()
        val watchNext = ArrayList<IptvItem>()
        for (item in watchNextSource) {
            if (seen.add(item.stableKey)) {
                watchNext.add(item)
            }
        }
        if (watchNext.isNotEmpty()) {
            rowsAdapter.add(
                MainFragment.buildRow(
                    host = host,
                    id = 11L,
                    title = "Watch Next",
                    items = watchNext,
                    presenter = posterPresenter,
                )
            )
        }
        val recommendations = withContext(Dispatchers.IO) {
            host.loadRecommendations()
        }
        if (recommendations.isNotEmpty()) {
            val n3 = host.getString(R.string.recommended)
            rowsAdapter.add(MainFragment.buildRow(host, 2L, n3, recommendations, landscapePresenter))
        }
        val watchlist = withContext(Dispatchers.IO) {
            host.loadWatchlistRow(recentItems)
        }
        // The watchlist is loaded even when its row is disabled for this profile; the setting only
        // decides whether the rail is added.
        if (watchlist.isNotEmpty() && host.homeSettings.isRowEnabled(profile.id, HomeRow.WATCHLIST)) {
            val n4 = host.getString(R.string.watchlist)
            rowsAdapter.add(MainFragment.buildRow(host, 5L, n4, watchlist, posterPresenter))
        }
        // Movies and series are loaded with the same arguments apart from content type, and both
        // results are also used by the empty-sources check further down.
        val movies = MainFragment.loadCatalog(host, ContentType.MOVIE, 18, isKidsProfile, matureFilter)
        val series = MainFragment.loadCatalog(host, ContentType.SERIES, 18, isKidsProfile, matureFilter)
        if (movies.isNotEmpty()) {
            val n5 = host.getString(R.string.movies)
            rowsAdapter.add(MainFragment.buildRow(host, 3L, n5, movies, posterPresenter))
        }
        if (series.isNotEmpty()) {
            rowsAdapter.add(MainFragment.buildRow(host, 4L, "TV Shows", series, posterPresenter))
        }
        // Each bundled element is cast to IptvItem, so any element of another type throws a
        // ClassCastException here and stops the load.
        val liveAll = FreeSourceCatalog.bundledItems()
        val liveCandidates = ArrayList<IptvItem>()
        for (o in liveAll) {
            val item2 = o as IptvItem
            // For kids profiles, title, description and category are joined and lowercased, and
            // the item is dropped if the text contains "mature"; a category of "Mature Drama"
            // gives "mature drama", so it is skipped. A null category joins as an empty string.
            if (isKidsProfile) {
                val joinToString = listOf(item2.title, item2.description, item2.categoryName ?: "").joinToString(" ")
                if (joinToString.lowercase(Locale.ROOT).contains("mature")) {
                    continue
                }
            }
            liveCandidates.add(item2)
        }
        if (liveCandidates.isNotEmpty()) {
            val n6 = host.getString(R.string.live_now)
            rowsAdapter.add(MainFragment.buildRow(host, 18L, n6, liveCandidates, posterPresenter))
        }
        // This catalog rail is separate from the bundled Live Now rail above, so both can appear
        // together.
        val liveRowItems = MainFragment.loadCatalog(host, ContentType.LIVE, 18, isKidsProfile, matureFilter)
        if (liveRowItems.isNotEmpty() && host.homeSettings.isRowEnabled(profile.id, HomeRow.LIVE)) {
            val n7 = host.getString(R.string.live_tv)
            rowsAdapter.add(MainFragment.buildRow(host, 9L, n7, liveRowItems, landscapePresenter))
        }
        val favorites = withContext(Dispatchers.IO) {
            host.loadFavorites()
        }
        if (favorites.isNotEmpty()) {
            val n8 = host.getString(R.string.favorites)
            rowsAdapter.add(MainFragment.buildRow(host, 10L, n8, favorites, landscapePresenter))
        }
        // The social row is added only when sync credentials exist, and it is not counted by the
        // empty-sources check below.
        if (host.socialSettings.hasSyncCredentials()) {
            val socialAdapter = ArrayObjectAdapter(IptvItemPresenter(220, 88, host.homePalette))
            socialAdapter.add(
                IptvItem(
                    title       = "Social Inbox",
                    description = "Messages and Discussions",
                    contentType = ContentType.ACTION,
                    actionKey  = "socialInbox",
                )
            )
            socialAdapter.add(
                IptvItem(
                    title       = "People",
                    description = "Find other viewers",
                    contentType = ContentType.ACTION,
                    actionKey  = "socialPeople",
                )
            )
            rowsAdapter.add(ListRow(HeaderItem(13L, "Social"), socialAdapter))
        }
        // Only movies, series and the two live lists are checked, so the toast can still show when
        // continue-watching, watchlist or favorites rails were added.
        if (movies.isEmpty() && series.isEmpty() && liveRowItems.isEmpty() && liveCandidates.isEmpty()) {
            Toast.makeText(
                host.requireContext(),
                "No sources loaded yet. Start with Free Legal Sources or connect your own IPTV provider in Settings.",
                Toast.LENGTH_LONG,
            ).show()
        }
        host.applyHomeTheme()
        // The adapter is installed only after all rails have been added.
        host.setAdapter(rowsAdapter)
        host.catalogLoading = true
        // The AI job receives the same rowsAdapter that is already on screen, so any rows it adds
        // appear in place. It runs in the view lifecycle scope, so it is cancelled when the view
        // is destroyed, and it is stored in catalogJob.
        if (host.homeSettings.isRowEnabled(profile.id, HomeRow.AI) && host.aiSyncClient.isConfigured()) {
            val coroutineScope = host.viewLifecycleOwner.lifecycleScope
            host.catalogJob = coroutineScope.launch {
                host.loadAiRows(rowsAdapter, profile, recentItems, posterPresenter)
            }
        }
    }

}
