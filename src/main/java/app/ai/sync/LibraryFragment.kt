/*
 * A leanback vertical grid that shows one tab of the library browser. onCreate opens the stores,
 * builds the hub client and sets up the five-column grid. reloadItems then picks a source by mode,
 * applyFiltersAndShow keeps the unfiltered list and narrows it with the saved filters, and
 * populateAdapter fills the grid and restores the remembered selection. The filters dialog shares
 * one holder of BrowseFilters among all its button listeners and gives that holder to its Apply
 * listener. The heavy steps run through runOn or withContext on the IO or default dispatchers.
 */
package app.ai.sync

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.lifecycleScope
import app.browse.AddedDateRange
import app.browse.BrowseFilters
import app.browse.BrowseGrouping
import app.browse.CatalogStore
import app.browse.GroupingKind
import app.browse.InsightMapper
import app.browse.QualityTier
import app.browse.SourceFilter
import app.browse.WatchRepository
import app.browse.WatchedState
import app.browse.YearExtractor
import app.home.CardStyle
import app.home.IptvCardPresenter
import app.hub.AiSyncClient
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One tab page of the library browse screen: the items of its mode (movies, shows, live, watchlist,
 * recent, aiPicks), narrowed to the tab (category, genre, grouping bucket or special tab) and to the
 * profile's saved filters and search text. The search orb opens the filters dialog; a long press
 * opens the item's actions.
 */
class LibraryFragment : VerticalGridSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    /**
     * Read from the arguments in onCreate. When it is null, reloadItems treats the tab like any
     * catalog tab.
     */
    @JvmField var mode: String? = null
    /**
     * The dialog's "Title contains" field starts from this text.
     */
    @JvmField var searchQuery: String = ""
    @JvmField var filters: BrowseFilters = BrowseFilters()
    /**
     * Set to true by restartLoading once a load has been requested.
     */
    @JvmField var loaded = false
    /**
     * Three PreferencesStore instances opened with store ids 3, 6 and 4. They serve filters and
     * remembered selections, the current profile, and saved credentials respectively.
     */
    lateinit var browsePreferences: PreferencesStore
    lateinit var profileStore: PreferencesStore
    lateinit var credentialStore: PreferencesStore
    lateinit var catalogStore: CatalogStore
    lateinit var watchRepository: WatchRepository
    lateinit var aiSyncClient: AiSyncClient
    lateinit var mAdapter: ArrayObjectAdapter

    /**
     * Reports this page's visibility to the browse screen. onResume and onPause toggle it.
     */
    private val visibility = VisibilityCallback(this)
    /**
     * Only the latest load is kept: restartLoading cancels this job before launching a new one.
     */
    private var loadJob: Job? = null
    /**
     * The last list before filtering. The genres dialog reads it, so it can offer genres that the
     * current filters hide.
     */
    private var lastItems: List<IptvItem> = emptyList()

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> = visibility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        mode = arguments?.getString("mode")
        browsePreferences = PreferencesStore(context, 3)
        profileStore = PreferencesStore(context, 6)
        credentialStore = PreferencesStore(context, 4)
        catalogStore = CatalogStore(context)
        watchRepository = WatchRepository(context)
        // Credentials may be null, in which case the client is built from nulls. The hub calls in
        // this class check isConfigured before going out.
        val credentials = credentialStore.loadCredentials()
        aiSyncClient = AiSyncClient(
            credentials?.syncServerUrl,
            credentials?.syncServerUsername,
            credentials?.syncServerPassword,
            credentials?.syncServerToken,
        )
        // Filters are stored per profile id, so each profile reopens with its own saved filters.
        filters = browsePreferences.loadFilters(profileStore.getCurrentProfile().id)
        title = arguments?.getString("title")
        gridPresenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM).apply { numberOfColumns = 5 }
        // The long-press handler: InsightMapper is given this fragment and the name and signature
        // of showItemActions, and the card presenter calls it with the pressed item.
        val itemActions = InsightMapper(1, this, LibraryFragment::class.java, "showItemActions",
            "showItemActions(Lcom/example/aiiptvviewer/data/model/IptvItem;)V", 0, 2)
        mAdapter = ArrayObjectAdapter(IptvCardPresenter(CardStyle.POSTER, null, { item -> itemActions.invoke(item) }))
        adapter = mAdapter
        // One ItemViewListener receives both clicks and selection changes.
        val listener = ItemViewListener(this)
        onItemViewClickedListener = listener
        setOnItemViewSelectedListener(listener)
        // The search orb opens the filters dialog rather than a separate search screen.
        setOnSearchClickedListener { showFilters() }
    }

    override fun onResume() {
        super.onResume()
        visibility.onVisibilityChanged(true)
    }

    override fun onPause() {
        visibility.onVisibilityChanged(false)
        super.onPause()
    }

    // Shows the placeholder and loads the page again; a load still running is dropped.
    fun restartLoading() {
        loaded = true
        // Cancelling the old job first keeps a slower earlier load from filling the grid after the
        // newer one.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { loadingPlaceholderCoroutine() }
    }

    suspend fun reloadItems() {
        // aiPicks and the watchlist or recent modes use their own loaders. Every other mode, null
        // included, loads the category items on the IO dispatcher.
        val items: List<IptvItem> = when (mode) {
            "aiPicks" -> loadAiPicks()
            "watchlist", "recent" -> loadWatchlistOrHistory()
            else -> runOn(Dispatchers.IO, CategoryItemsLoader(this, null))
        }
        applyFiltersAndShow(items, if (mode == "aiPicks") "No playable AI picks yet" else "Nothing matches this tab")
    }

    // The hub's AI picks for this profile matched with the playable catalog, or the best-quality
    // playable catalog items when there are none.
    suspend fun loadAiPicks(): List<IptvItem> {
        val credentials = credentialStore.loadCredentials()
        val catalog: List<IptvItem> = runOn(Dispatchers.IO, LoadCatalogContinuation(this, null))
        // Without credentials or a configured hub, the hub is never asked, and the merge works
        // from the catalog alone.
        val picks = if (credentials != null && aiSyncClient.isConfigured()) fetchSyncCredentials(credentials) else emptyList()
        return showAiPicks(picks, catalog)
    }

    suspend fun showAiPicks(picks: List<IptvItem>, catalog: List<IptvItem>): List<IptvItem> =
        withContext(Dispatchers.Default) { mergeCandidatesCoroutine(picks, catalog) }

    // The local watchlist or history; with a configured hub, the hub's list of this profile made
    // playable from the catalog.
    suspend fun loadWatchlistOrHistory(): List<IptvItem> {
        val local: List<IptvItem> = runOn(Dispatchers.IO, LoadWatchlistContinuation(this, null))
        val remote = loadSyncList(credentialStore.loadCredentials(), local)
        // The identity check matters: getting the very same object back from loadSyncList counts
        // as "no hub list", so the local items are shown and the catalog load is skipped.
        if (remote === local) return local
        val catalog: List<IptvItem> = runOn(Dispatchers.IO, CatalogLoadContinuation(this, null))
        // Otherwise, the hub list is resolved against the catalog on the default dispatcher.
        return runOn(Dispatchers.Default, FilterItemsContinuation(remote, catalog, null))
    }

    suspend fun applyFiltersAndShow(items: List<IptvItem>, emptyMessage: String) {
        lastItems = items
        val shown: List<IptvItem> = runOn(Dispatchers.Default, ItemFilterCoroutine(this, items, null))
        // An empty result becomes a single ACTION card carrying the message. ACTION items pass
        // every filter and are given no watch progress.
        populateAdapter(shown.ifEmpty {
            listOf(IptvItem(title = emptyMessage, contentType = ContentType.ACTION,
                description = "Change the filters with the search button, or refresh the catalog."))
        })
        // The count in the title is "12" when nothing was filtered out and "12 of 40" otherwise.
        // It uses the filtered list, so a tab whose 40 items are all hidden reads "0 of 40" next
        // to the placeholder card.
        updateSummary(if (shown.size == items.size) "${shown.size}" else "${shown.size} of ${items.size}")
    }

    // Fills the grid with the watch progress applied and selects the position last remembered.
    suspend fun populateAdapter(items: List<IptvItem>) {
        val withProgress = withContext(Dispatchers.IO) {
            // Progress is looked up on the IO dispatcher for every real item. The placeholder card
            // passes through unchanged.
            items.map { if (it.contentType == ContentType.ACTION) it else watchRepository.applyProgress(it) }
        }
        mAdapter.clear()
        mAdapter.addAll(0, withProgress)
        // The remembered position is keyed by profile, mode and tab, so each tab restores its own
        // selection.
        val key = PreferencesStore.selectionKey(profileStore.getCurrentProfile().id, mode.orEmpty(), currentCategoryKey())
        val position = browsePreferences.prefs.getInt(key, 0)
        // Position 0 is where the grid already starts, so no call is needed. A stored position
        // past the end, for example 30 in a grid of 12, is ignored.
        if (position in 1 until mAdapter.size()) setSelectedPosition(position)
    }

    fun updateSummary(summary: String?) {
        // For example, base "Genre: Drama" with summary "12 of 40" becomes "Genre: Drama (12 of
        // 40)". A null summary shows the base title alone.
        title = if (summary == null) baseTitle() else "${baseTitle()} ($summary)"
    }

    // The tab's title without its count, e.g. "Genre: Drama (40)" -> "Genre: Drama".
    fun baseTitle(): String =
        arguments?.getString("title").orEmpty().replace(Regex("\\s*\\(\\d+\\)\\s*$"), "").trim()

    /**
     * True either from the allContent argument or from a title starting with "All ". A missing
     * arguments bundle yields false from the first test.
     */
    fun isAllContentMode(): Boolean =
        arguments?.getBoolean("allContent", false) == true || baseTitle().startsWith("All ")

    /**
     * Grouping tabs use "groupingKey:groupingValue", for example "RESOLUTION:HD". Other tabs use
     * the title without its count, so the key stays stable as counts change.
     */
    fun currentCategoryKey(): String {
        val groupingKey = arguments?.getString("groupingKey")
        return if (groupingKey != null) "$groupingKey:${arguments?.getString("groupingValue").orEmpty()}" else baseTitle()
    }

    /**
     * The order of checks matters: all-content tabs take everything, grouping tabs decide by group
     * membership, and only then is the title compared with the special tab names and categories.
     */
    fun matchesCategory(item: IptvItem, allContent: Boolean, title: String, categoryName: String?): Boolean {
        if (allContent) return true
        val groupingKey = arguments?.getString("groupingKey")
        if (groupingKey != null) {
            // A grouping key that names no GroupingKind lets every item through rather than none.
            val grouping = GroupingKind.values().firstOrNull { it.name == groupingKey } ?: return true
            return BrowseGrouping.matchesGroup(item, grouping, arguments?.getString("groupingValue").orEmpty())
        }
        return when {
            title == "Recently Added" -> item.addedAtMs > 0L
            // Ratings are strings, and a missing or unparsable one counts as 0.0. So "7.0" passes,
            // while "6.9" and "N/A" are left out of Top Rated.
            title == "Top Rated" -> (item.rating?.toDoubleOrNull() ?: 0.0) >= 7.0
            title == "4K / UHD" -> isUltraHd(item)
            title == "Playable Only" -> item.isPlayable
            // A bare "Genre:" tab holds the items with no genres. Otherwise one genre must match,
            // ignoring case and surrounding spaces.
            title.startsWith("Genre:") -> title.removePrefix("Genre:").trim().let { genre ->
                if (genre.isEmpty()) item.genres.isEmpty() else item.genres.any { it.trim().equals(genre, true) }
            }
            else -> {
                val category = categoryName?.trim().orEmpty()
                // A category such as "Provider: X" also matches a tab titled "X". An item with a
                // blank category belongs to an untitled or "Uncategorized" tab.
                val provider = category.replace(Regex("^\\s*provider\\s*:\\s*", RegexOption.IGNORE_CASE), "").trim()
                category.equals(title, true) || provider.equals(title, true) ||
                    (category.isEmpty() && (title.isEmpty() || title == "Uncategorized"))
            }
        }
    }

    /**
     * Each set filter can reject the item, and the checks return at the first failure. A missing
     * rating or year fails any bound placed on it.
     */
    fun passesFilters(item: IptvItem): Boolean {
        if (item.contentType == ContentType.ACTION) return true
        val f = filters
        val rating = item.rating?.toDoubleOrNull()
        // For example, with a minimum of 6.5, "7.2" passes, while "6" and an unparsable rating
        // fail.
        if (f.minimumRating != null && (rating == null || rating < f.minimumRating)) return false
        val year = YearExtractor.extractYear(item)
        if (f.startYear != null && (year == null || year < f.startYear)) return false
        if (f.endYear != null && (year == null || year > f.endYear)) return false
        // The genre filter needs any one of the item's genres to match a selected genre, ignoring
        // case after trimming.
        if (f.genres.isNotEmpty() && item.genres.none { g -> f.genres.any { it.equals(g.trim(), true) } }) return false
        if (f.playableOnly && !item.isPlayable) return false
        val watched = item.completed || item.watchedCount > 0
        if (f.watched == WatchedState.WATCHED && !watched || f.watched == WatchedState.UNWATCHED && watched) return false
        val resolution = BrowseGrouping.groupValues(item, GroupingKind.RESOLUTION)
        if (f.quality == QualityTier.UHD && "4K_UHD" !in resolution) return false
        // The HD setting also admits 4K items. The UHD setting admits only 4K items.
        if (f.quality == QualityTier.HD && "HD" !in resolution && "4K_UHD" !in resolution) return false
        // Only the source type "USER_IPTV" counts as IPTV; every other source type counts as FREE.
        val iptv = item.sourceType == "USER_IPTV"
        if (f.source == SourceFilter.IPTV && !iptv || f.source == SourceFilter.FREE && iptv) return false
        // With no date range, the else branch returns true at once, which skips the check below.
        // This is why the date check has to stay last. For example, LAST_7_DAYS keeps items added
        // within the past 7 × 86,400,000 ms, and an item with addedAtMs 0 fails every range.
        val days = when (f.addedDate) {
            AddedDateRange.LAST_7_DAYS -> 7L
            AddedDateRange.LAST_30_DAYS -> 30L
            AddedDateRange.LAST_90_DAYS -> 90L
            AddedDateRange.LAST_YEAR -> 365L
            else -> return true
        }
        return item.addedAtMs >= System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)
    }

    fun buildProfileKey(credentials: IptvCredentials): String =
        PreferencesStore.profileKey(profileStore.getCurrentProfile(), credentials.syncServerUsername)

    // Sets the item's rating (1 like, -1 dislike, 0 cleared) and mirrors it to the hub.
    fun saveWatchProgress(item: IptvItem, rating: Int) {
        // The rating is stored and the toast shown before any hub call. runCatching swallows hub
        // failures, so the user never sees them.
        watchRepository.setRating(item, rating)
        Toast.makeText(requireContext(), if (rating == 1) "Liked" else if (rating == -1) "Disliked" else "Rating cleared", Toast.LENGTH_SHORT).show()
        val credentials = credentialStore.loadCredentials()
        if (credentials != null && aiSyncClient.isConfigured()) {
            lifecycleScope.launch { runCatching { syncItemCoroutine(credentials, item, rating) } }
        }
    }

    // Search text and filters of this profile: the three text fields and the buttons cycle or
    // pick the values; Apply saves them, Reset clears them.
    fun showFilters() {
        val context = requireContext()
        // Every listener of the dialog shares this Ref, reading and replacing the BrowseFilters in
        // it. current keeps the values the dialog opened with, for the initial labels.
        val holder = Ref.ObjectRef<BrowseFilters>()
        holder.element = filters
        val current = filters
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 24, 48, 0) }
        fun input(hint: String, text: String, type: Int) = EditText(context).apply {
            this.hint = hint
            setText(text)
            inputType = type
            column.addView(this)
        }
        fun button(text: String) = Button(context).apply { this.text = text; column.addView(this) }
        val number = InputType.TYPE_CLASS_NUMBER
        val nameInput = input("Title contains", searchQuery, InputType.TYPE_CLASS_TEXT)
        val ratingInput = input("Minimum rating (0-10)", current.minimumRating?.toString().orEmpty(), number or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        val startInput = input("From year", current.startYear?.toString().orEmpty(), number)
        val endInput = input("To year", current.endYear?.toString().orEmpty(), number)
        // The four cycle buttons share FilterClickListener, told apart by index: 0 is watch
        // status, 1 quality, 2 source and 3 sort.
        listOf("Watch status: ${current.watched.key}", "Quality: ${current.quality.key}",
            "Source: ${current.source.key}", "Sort: ${current.sort.key}").forEachIndexed { kind, text ->
            val view = button(text)
            view.setOnClickListener(FilterClickListener(holder, this, view, kind))
        }
        val genresButton = button("Genres: ${formatSelectedGenres(current.genres)}")
        genresButton.setOnClickListener {
            // The choices are the genres of the last unfiltered list plus those already selected,
            // with duplicates removed and the list sorted ignoring case. A selected genre
            // therefore stays listed even when no item has it.
            val genres = (lastItems.flatMap { it.genres }.map { it.trim() }.filter { it.isNotEmpty() } + holder.element.genres)
                .distinctBy { it.lowercase(Locale.ROOT) }.sortedBy { it.lowercase(Locale.ROOT) }
            val selection = LinkedHashSet(holder.element.genres)
            // Ticks are matched ignoring case, so "drama" in the selection ticks a listed "Drama".
            val checked = BooleanArray(genres.size) { i -> selection.any { it.equals(genres[i], true) } }
            AlertDialog.Builder(context).setTitle("Genres")
                .setMultiChoiceItems(genres.toTypedArray(), checked, SelectionToggleListener(selection, genres))
                .setPositiveButton(android.R.string.ok, CompliancePrefsClickListener(holder, selection, genresButton, null, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        val dateButton = button("Date added: ${current.addedDate.label}")
        dateButton.setOnClickListener {
            val ranges = AddedDateRange.values()
            AlertDialog.Builder(context).setTitle("Date added")
                .setSingleChoiceItems(ranges.map { it.label }.toTypedArray(), holder.element.addedDate.ordinal,
                    MultiActionClickListener(holder, ranges, dateButton, 0))
                .show()
        }
        val playableButton = button(if (current.playableOnly) "Playable only: On" else "Playable only: Off")
        playableButton.setOnClickListener(ViewClickListener(holder, 0, playableButton))
        // Apply receives the three number fields and the title field along with the holder. Reset
        // goes to DialogActionListener with kind 0.
        AlertDialog.Builder(context)
            .setTitle("Search and filters")
            .setView(ScrollView(context).apply { addView(column) })
            .setPositiveButton("Apply", SaveFiltersClickListener(this, nameInput, holder, ratingInput, startInput, endInput))
            .setNeutralButton("Reset", DialogActionListener(this, 0))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A text test over the lowercased title, category and source label. For example, "Movie 2160p"
     * or "UHD Sports" counts as 4K.
     */
    private fun isUltraHd(item: IptvItem): Boolean {
        val text = listOf(item.title, item.categoryName.orEmpty(), item.sourceLabel.orEmpty()).joinToString(" ").lowercase(Locale.ROOT)
        return "4k" in text || "uhd" in text || "2160" in text
    }

    // Runs one of the Java coroutine bodies of this screen (a SuspendLambda) on the given context.
    @Suppress("UNCHECKED_CAST")
    internal suspend fun <T> runOn(context: CoroutineContext, body: Function2<*, *, *>): T =
        withContext(context, body as suspend CoroutineScope.() -> T)

    companion object {
        @JvmStatic
        fun formatSelectedGenres(genres: Set<String>): String =
            if (genres.isEmpty()) "Any" else genres.sortedBy { it.lowercase(Locale.ROOT) }.joinToString(", ")

        @JvmStatic
        fun itemsOfType(fragment: LibraryFragment, type: ContentType): List<IptvItem> =
            fragment.catalogStore.getAvailableItemsOfType(type)

        @JvmStatic
        suspend fun reloadItems(fragment: LibraryFragment) = fragment.reloadItems()
    }
}
