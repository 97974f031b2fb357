/*
 * Drives the leanback home screen. onCreate builds every store and client from the context and
 * saved login, and wires the click, focus and search listeners. onViewCreated then loads the rows,
 * checks the refresh interval and starts the watchlist sync when the hub is configured. Row
 * building is handed to HomeRowsLoader, while loadAiRows adds hub rows and records their cards in
 * recommendationCards, which routes long presses to the recommendation menu. Action cards, the
 * search button and menu choices all end in handleAction. The lateinit fields must be set by
 * onCreate before any other member runs.
 */
package app.home

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ai.sync.DialogActionListener
import app.ai.sync.MultiActionClickListener
import app.browse.CatalogStore
import app.browse.InsightMapper
import app.browse.KeywordFilter
import app.browse.PlaylistSession
import app.browse.WatchRepository
import app.catalog.CatalogRefresher
import app.dispatch.DialogChoiceListener
import app.dispatch.TaskDispatcher
import app.hub.AiSyncClient
import app.hub.RecommendationItem
import app.hub.TraktApi
import app.prefs.PreferencesStore
import app.session.SessionHooks
import app.sync2.SyncConnection
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.UserProfile
import com.example.aiiptvviewer.ui.browse.LibraryBrowseActivity
import com.example.aiiptvviewer.ui.details.DetailsActivity
import com.example.aiiptvviewer.ui.discover.DiscoverActivity
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity
import com.example.aiiptvviewer.ui.notes.NotesActivity
import com.example.aiiptvviewer.ui.profiles.ProfilesActivity
import com.example.aiiptvviewer.ui.search.SearchActivity
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** The home screen: rows built from the local stores, the AI rows from the hub, and the actions menu. */
class MainFragment : BrowseSupportFragment() {
    /**
     * Chosen in onCreate from the home_background_index argument. applyHomeTheme reads it, so it
     * must not run before onCreate.
     */
    lateinit var homePalette: HomeVisualPalette
    /**
     * The three stores differ only by the int passed in onCreate. profileStore yields the current
     * profile and taste data, homeSettings keeps the hub client id, and credentialStore holds the
     * IPTV login.
     */
    lateinit var profileStore: PreferencesStore
    lateinit var homeSettings: PreferencesStore
    lateinit var credentialStore: PreferencesStore
    /**
     * Never null after onCreate. Without a saved login it holds a blank server, user and password,
     * and refreshCatalogIfDue treats the blank server as no provider.
     */
    lateinit var credentials: IptvCredentials
    lateinit var catalogStore: CatalogStore
    lateinit var watchRepository: WatchRepository
    lateinit var socialSettings: SyncConnection
    /**
     * Built from the sync-server fields of credentials. isConfigured gates the watchlist sync,
     * impressions and rating sync here.
     */
    lateinit var aiSyncClient: AiSyncClient
    lateinit var traktApiClient: TraktApi

    var catalogLoading = false
    /**
     * Cancelled at the start of loadHomeRows, before a new load is launched.
     */
    var catalogJob: Job? = null
    /**
     * The watchlist sync started in onViewCreated. It runs on the view lifecycle scope, so it ends
     * with the view.
     */
    var syncJob: Job? = null
    /**
     * Set to true once the catalog refresh work succeeds, just before the rows are rebuilt. This
     * class never sets it back.
     */
    var suppressTaskRow = false

    // The cards of the AI rows by item key, so a long press on one opens the recommendation menu.
    private val recommendationCards = HashMap<String, RecommendationCard>()

    /**
     * Reads BrowseSupportFragment's adapter; null while none is set.
     */
    val rowsAdapter: ObjectAdapter?
        get() = adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or key gives index 0. The index passes through
        // wrapPaletteIndex before indexing PALETTES, and the cast throws if that entry is not a
        // HomeVisualPalette.
        val index = VisualPalettes.wrapPaletteIndex(arguments?.getInt("home_background_index", 0) ?: 0)
        homePalette = VisualPalettes.PALETTES[index] as HomeVisualPalette
        val context = requireContext()
        profileStore = PreferencesStore(context, 6)
        homeSettings = PreferencesStore(context, 5)
        credentialStore = PreferencesStore(context, 4)
        // Falls back to blank credentials that still carry the stored user id, so later code never
        // has to null-check credentials.
        credentials = credentialStore.getCredentials()
            ?: IptvCredentials(serverUrl = "", username = "", password = "", userId = credentialStore.userId())
        catalogStore = CatalogStore(context)
        watchRepository = WatchRepository(context)
        socialSettings = SyncConnection(context)
        aiSyncClient = AiSyncClient(
            credentials.syncServerUrl,
            credentials.syncServerUsername,
            credentials.syncServerPassword,
            credentials.syncServerToken,
        )
        traktApiClient = TraktApi(credentials)
        title = getString(R.string.app_name)
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        setOnSearchClickedListener { handleAction("search") }
        // A function-reference object for openItem; both click branches below open details through
        // it.
        val openItem = InsightMapper(1, this, MainFragment::class.java, "openItem", "openItem(Lcom/example/aiiptvviewer/data/model/IptvItem;)V", 0, 5)
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            when (item) {
                is RecommendationCard -> {
                    // The hub click event runs in its own coroutine, with failures swallowed by
                    // runCatching. Details open at once without waiting for it.
                    lifecycleScope.launch { runCatching { SectionOpenSender(this@MainFragment, item)() } }
                    openItem.invoke(item.item)
                }
                is IptvItem -> if (item.contentType == ContentType.ACTION) handleAction(item.actionKey.orEmpty()) else openItem.invoke(item)
            }
        }
        // A local card that gets focus is recorded on the hub as an impression at its place in the row.
        onItemViewSelectedListener = OnItemViewSelectedListener { _, item, _, row ->
            if (item is IptvItem && item.contentType != ContentType.ACTION && row is ListRow && aiSyncClient.isConfigured()) {
                val index = (row.adapter as? ArrayObjectAdapter)?.indexOf(item) ?: return@OnItemViewSelectedListener
                // The impression send runs in its own coroutine, and runCatching drops any
                // failure.
                lifecycleScope.launch { runCatching { SyncItemAction(this@MainFragment, item, index)() } }
            }
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows load first from the local stores. The refresh check may then queue a full provider
        // fetch, which rebuilds the rows again when it succeeds.
        loadHomeRows()
        refreshCatalogIfDue()
        // The profile is read once here, so the sync keeps this profile's id even if the profile
        // changes while it runs.
        val profile = profileStore.getCurrentProfile()
        if (aiSyncClient.isConfigured()) {
            syncJob = viewLifecycleOwner.lifecycleScope.launch {
                WatchlistSyncCoordinator(this@MainFragment, profile.id, buildProfileKey())(this)
            }
        }
    }

    private fun loadHomeRows() {
        catalogJob?.cancel()
        // The clean-catalog filter is on whenever at least one hidden keyword is saved.
        val matureFilter = KeywordFilter(requireContext()).getHiddenKeywords().isNotEmpty()
        viewLifecycleOwner.lifecycleScope.launch { HomeRowsLoader(this@MainFragment, matureFilter).load() }
    }

    // Background, brand, search and title colours of the current palette.
    fun applyHomeTheme() {
        // Does nothing once the fragment is detached from its activity.
        val activity = activity ?: return
        val background = ContextCompat.getDrawable(activity, homePalette.backgroundResource)
        activity.window.setBackgroundDrawable(background)
        brandColor = homePalette.brandColor
        searchAffordanceColor = homePalette.searchColor
        // The title bar gets black at the palette's alpha as its background.
        titleView?.setBackgroundColor(Color.argb(homePalette.backgroundScrimAlpha, 0, 0, 0))
    }

    fun loadContinueWatching(): List<IptvItem> = watchRepository.getContinueWatching()

    fun loadRecentHistory(): List<IptvItem> = watchRepository.getRecentHistory()

    /**
     * Watch Next items come before continued episodes; an item in both lists appears twice.
     */
    fun loadWatchNextCandidates(): List<IptvItem> = watchRepository.getWatchNextItems() + watchRepository.getContinueEpisodes()

    // Local picks: the best-rated playable movies and shows that have not been watched yet.
    fun loadRecommendations(): List<IptvItem> {
        val watched = watchRepository.getRecentHistory().map { it.stableKey }.toSet()
        // Ratings are parsed as numbers, and a missing or non-numeric rating counts as 0.0. So
        // "8.2" ranks before "7", and "N/A" sorts with unrated items. At most 18 survive, and
        // types other than movies and series are left out.
        return catalogStore.getAvailableItems()
            .filter { (it.contentType == ContentType.MOVIE || it.contentType == ContentType.SERIES) && it.stableKey !in watched }
            .sortedByDescending { it.rating?.toDoubleOrNull() ?: 0.0 }
            .take(18)
    }

    // The watchlist first, then recently watched items that are still on it are not repeated.
    fun loadWatchlistRow(recent: List<IptvItem>): List<IptvItem> {
        val recentKeys = recent.map { it.stableKey }.toSet()
        // partition keeps the watchlist order inside each group and drops nothing: watchlist A, B,
        // C with B in recent gives A, C, B.
        val (fresh, seen) = watchRepository.getWatchlistItems().partition { it.stableKey !in recentKeys }
        return fresh + seen
    }

    fun loadFavorites(): List<IptvItem> {
        val ratings = watchRepository.loadRatings()
        // Only a stored rating of exactly 1 counts. Disliked (-1) and unrated items are left out,
        // as are liked items no longer available in the catalog.
        return catalogStore.getAvailableItems().filter { ratings[it.stableKey] == 1 }
    }

    fun onItemLongClicked(item: IptvItem) {
        // Cards are recorded only for items shown in an AI row, and this class never removes them.
        // Such an item keeps the recommendation menu wherever it is long-pressed later.
        val card = recommendationCards[item.stableKey]
        if (card == null) {
            showItemMenu(item)
            return
        }
        val labels = arrayOf("Like", "Not interested", "Already watched", "More like this", "More actions")
        // Choices go to MultiActionClickListener with both the item and its card; the label order
        // here fixes the index it receives.
        AlertDialog.Builder(requireContext())
            .setTitle(item.title)
            .setItems(labels, MultiActionClickListener(this, item, card, 5))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showItemMenu(item: IptvItem) {
        // The first two labels are decided when the menu opens, from the current Watch Next and
        // watchlist state.
        val labels = arrayOf(
            if (watchRepository.isInWatchNext(item)) "Remove from Watch Next" else "Add to Watch Next",
            if (watchRepository.isInWatchlist(item)) "Remove from watchlist" else "Add to watchlist",
            "Like",
            "Dislike",
            "Ignore in catalogue",
        )
        // The chosen index goes to DialogChoiceListener together with this fragment and the item.
        AlertDialog.Builder(requireContext())
            .setTitle(item.title)
            .setItems(labels, DialogChoiceListener(this, 4, item))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun openItem(item: IptvItem) {
        startActivity(Intent(requireContext(), DetailsActivity::class.java).putExtra("iptvItem", item))
    }

    fun rateItem(item: IptvItem, rating: Int) {
        watchRepository.setRating(item, rating)
        // Any rating other than 1 or -1, such as 0, is reported as cleared.
        val label = when (rating) {
            1 -> "Liked"
            -1 -> "Disliked"
            else -> "Rating cleared"
        }
        Toast.makeText(requireContext(), label, Toast.LENGTH_SHORT).show()
        // Hub sync runs only when the hub is configured, and only after the local store has been
        // updated.
        if (aiSyncClient.isConfigured()) {
            lifecycleScope.launch { aiSyncClient.syncItem(buildProfileKey(), item, rating) }
        }
        // A light refresh: rows are rebuilt from the local stores so rating-based rows reflect the
        // change, without fetching the provider catalog.
        refreshCatalog(false)
    }

    fun sendFeedback(card: RecommendationCard, action: String, reasonCode: String?) {
        // The id joins request id, item key and action. No request id, key m42 and action like
        // give home:m42:like, so the same card and action always produce the same id.
        val eventId = "${card.requestId ?: "home"}:${card.item.stableKey}:$action"
        lifecycleScope.launch {
            SectionEventSender(this@MainFragment, card, eventId, action, card.sectionKey ?: "home", reasonCode)()
            // The toast shows only after the sender returns.
            Toast.makeText(requireContext(), "Thanks, noted.", Toast.LENGTH_SHORT).show()
        }
    }

    // The running task's progress shows in the title until the catalog refresh has finished.
    fun showTaskStatus(status: String) {
        title = status
    }

    // The hub key of the current profile: "<hub user>:<profile>", or the profile id alone.
    fun buildProfileKey(): String = PreferencesStore.profileKey(profileStore.getCurrentProfile(), credentials.syncServerUsername)

    /**
     * Each preference list from the session becomes a JSON array under a fixed key.
     */
    fun preferencesJson(session: PlaylistSession): JSONObject = JSONObject()
        .put("genres", JSONArray(session.genres))
        .put("moods", JSONArray(session.moods))
        .put("pacing", JSONArray(session.pacing))
        .put("favoriteTitles", JSONArray(session.favoriteTitles))

    // Rebuilds the rows from the local stores; forceRebuild also fetches the provider's catalog first.
    fun refreshCatalog(forceRebuild: Boolean) {
        if (!forceRebuild) {
            // The light path reuses loadHomeRows and queues no background work.
            loadHomeRows()
            return
        }
        // The application context keeps the queued work independent of this fragment.
        val context = requireContext().applicationContext
        CatalogRefresher.enqueueRefresh(context)
        // Observing with viewLifecycleOwner stops the updates when the view is destroyed.
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(CatalogRefresher.REFRESH_WORK)
            .observe(viewLifecycleOwner) { infos ->
                val info = infos.lastOrNull() ?: return@observe
                // A progress message wins over the output message, which WorkManager fills in when
                // the work finishes.
                val message = info.progress.getString("message") ?: info.outputData.getString("message")
                // On success the title goes back to the app name and the rows reload. Other states
                // only post their message, and nothing is posted once the view is gone.
                if (info.state == WorkInfo.State.SUCCEEDED) {
                    suppressTaskRow = true
                    title = getString(R.string.app_name)
                    loadHomeRows()
                } else if (message != null) {
                    view?.post(TaskDispatcher(this, 14, message))
                }
            }
    }

    // The provider's catalog is fetched again when the saved interval (days) has passed.
    private fun refreshCatalogIfDue() {
        // Without a provider URL there is nothing to fetch.
        if (credentials.serverUrl.isBlank()) return
        val days = SessionHooks.refreshIntervalDays(requireContext())
        // The oldest last attempt of the three types decides. A type never attempted reads 0, so
        // it forces a refresh. With 7 days the threshold is 604,800,000 ms.
        val last = listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE)
            .minOf { catalogStore.prefs.getLong(CatalogStore.lastRefreshAttemptKey(it), 0L) }
        if (System.currentTimeMillis() - last >= days * 24L * 60L * 60L * 1000L) refreshCatalog(true)
    }

    fun handleAction(action: String) {
        val context = requireContext()
        fun browse(mode: String) = startActivity(Intent(context, LibraryBrowseActivity::class.java).putExtra("mode", mode))
        // Unknown action strings, including the empty string, do nothing.
        when (action) {
            "browseRecent" -> browse("recent")
            "browseMovies" -> browse("movies")
            "browseShows" -> browse("shows")
            "browseLive" -> browse("live")
            "browseWatchlist" -> browse("watchlist")
            "aiPicks" -> browse("aiPicks")
            "search" -> startActivity(Intent(context, SearchActivity::class.java))
            "discover" -> startActivity(Intent(context, DiscoverActivity::class.java))
            "deck" -> startActivity(Intent(context, DiscoveryDeckActivity::class.java))
            "discoverLists" -> startActivity(Intent(context, DiscoveryListsActivity::class.java))
            "socialInbox" -> startActivity(Intent(context, SocialInboxActivity::class.java))
            "socialPeople" -> startActivity(Intent(context, SocialPeopleActivity::class.java))
            "notes" -> startActivity(Intent(context, NotesActivity::class.java))
            "profiles" -> startActivity(Intent(context, ProfilesActivity::class.java))
            "settings" -> startActivity(Intent(context, SettingsActivity::class.java))
            "refresh" -> refreshCatalog(true)
            "syncProfile" -> lifecycleScope.launch { SyncCurrentProfileTask(this@MainFragment)() }
            "syncInterval" -> {
                // DialogChoiceListener gets this array, so the chosen index selects one of these
                // day counts.
                val days = intArrayOf(1, 3, 7, 14, 30)
                AlertDialog.Builder(context)
                    .setTitle("Catalog refresh interval")
                    .setItems(days.map { "Every $it day" + if (it != 1) "s" else "" }.toTypedArray(), DialogChoiceListener(days, 3, this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            "signOut" -> AlertDialog.Builder(context)
                .setTitle("Sign out")
                .setMessage("Remove the saved IPTV login from this device?")
                .setPositiveButton(android.R.string.ok, DialogActionListener(this, 2))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            "more" -> {
                // The dialog lists the three quick labels, then the three group names. Indexes 0
                // to 2 fall in quick and 3 to 5 in groups, and both lists go to the listener.
                val quick = listOf("Settings" to "settings", "Profiles" to "profiles", "Notes" to "notes")
                val groups = listOf(
                    "Discover" to listOf("AI picks" to "aiPicks", "Discovery deck" to "deck", "Discover" to "discover", "Discover lists" to "discoverLists"),
                    "Catalog" to listOf("Refresh catalog now" to "refresh", "Refresh interval" to "syncInterval", "Sync current profile" to "syncProfile"),
                    "Account" to listOf("Social inbox" to "socialInbox", "People" to "socialPeople", "Sign out" to "signOut"),
                )
                val labels = quick.map { it.first } + groups.map { it.first }
                AlertDialog.Builder(context)
                    .setTitle("More")
                    .setItems(labels.toTypedArray(), MultiActionClickListener(quick, this, groups, 4))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    // The AI sections of the home screen: one recommendation request each.
    fun loadHomeSections(profile: UserProfile, recent: List<IptvItem>): List<MatchRequest> {
        val locale = Locale.getDefault().toLanguageTag()
        // The for_you section is always present at index 0; a kids profile passes kids instead of
        // home in it.
        val sections = arrayListOf(MatchRequest(clientId(), "", "home", null, locale, "for_you", if (profile.isKidsProfile) "kids" else "home", 0))
        // Only the first non-live recent item seeds a because_you_watched section, at index 1.
        // With no such item there is one section.
        recent.firstOrNull { it.contentType != ContentType.LIVE }?.let { seed ->
            sections.add(MatchRequest(clientId(), seed.title, "home", seed.categoryName, locale, "because_you_watched", "home", 1))
        }
        return sections
    }

    suspend fun loadAiRows(rows: ArrayObjectAdapter, profile: UserProfile, recent: List<IptvItem>, presenter: IptvCardPresenter) {
        val profileKey = buildProfileKey()
        // The stored taste profile is stamped with the current profile id and device language
        // before it is sent.
        val taste = profileStore.loadTasteProfile(profile.id)
        taste.profileId = profile.id
        taste.language = Locale.getDefault().language
        @Suppress("UNCHECKED_CAST")
        val sections = syncProfile(this, profile, recent) as List<MatchRequest>
        // No sections means no AI rows and no hub calls beyond syncProfile.
        if (sections.isEmpty()) return
        val sessions = sendAllRequests(sections, this, profileKey, taste, recent)
        val shown = ArrayList<Pair<MatchRequest, List<RecommendationCard>>>()
        for (session in sessions) {
            // Sessions without recommendations are skipped and add no row.
            val response = session.recommendations ?: continue
            val cards = response.items.map { entry ->
                val item = entry as RecommendationItem
                // Request id, algorithm version and session id fall back to the response's values
                // when the item lacks them. A matchedSignals value that is not a list becomes
                // empty.
                RecommendationCard(
                    item.item, item.catalogItemId, item.recommendationId, item.impressionId, item.score, item.reason,
                    item.matchedSignals as? List<*> ?: emptyList<String>(), item.candidateSource, item.reasonCode, item.confidence,
                    item.requestId ?: response.requestId, item.algorithmVersion ?: response.algorithmVersion,
                    response.sessionId ?: session.sessionId, "home", session.request.mode, item.rank, item.role,
                )
            }
            // An empty response adds no row and records no cards.
            if (cards.isEmpty()) continue
            val adapter = ArrayObjectAdapter(presenter)
            adapter.addAll(0, cards)
            cards.forEach { recommendationCards[it.item.stableKey] = it }
            val header = if (session.request.mode == "because_you_watched") "Because you watched ${session.request.query}" else "AI Picks for You"
            // Row ids are AI_ROW_ID plus the section index: for_you gets 20 and
            // because_you_watched gets 21.
            rows.add(ListRow(HeaderItem(AI_ROW_ID + session.request.index, header), adapter))
            shown.add(session.request to cards)
        }
        // Follow-up matching runs only when at least one AI row was shown.
        if (shown.isNotEmpty()) fetchMatches(shown, this, taste, profileKey)
    }

    // One id per installation and profile store, sent as the hub's client id.
    private fun clientId(): String {
        // Created on first use and saved, so later calls return the same id until the preferences
        // are cleared.
        val prefs = homeSettings.prefs
        return prefs.getString("ai_client_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("ai_client_id", it).apply()
        }
    }

    companion object {
        const val HOME_ROW_NONE = -1
        private const val AI_ROW_ID = 20L

        @JvmStatic
        fun buildRow(host: MainFragment, id: Long, title: String, items: List<Any>, presenter: Presenter): ListRow {
            val adapter = ArrayObjectAdapter(presenter)
            adapter.addAll(0, items)
            return ListRow(HeaderItem(id, title), adapter)
        }

        // The catalog's top items of one type, without adult titles for kids profiles and without
        // the clean-catalog keywords when the filter is on.
        @JvmStatic
        fun loadCatalog(host: MainFragment, type: ContentType, limit: Int, isKids: Boolean, matureFilter: Boolean): List<IptvItem> {
            // Filtering happens before take, so up to limit items remain even when many are
            // filtered out. The kids check looks at the joined genres and the title, and the
            // keyword check at the title and category.
            val keywords = KeywordFilter(host.requireContext())
            return host.catalogStore.getTopItems(type)
                .filter { !isKids || !KeywordFilter.isAdultTitle(it.genres.joinToString(" "), it.title) }
                .filter { !matureFilter || !keywords.matchesHiddenKeyword(it.title, it.categoryName) }
                .take(limit)
        }
    }
}
