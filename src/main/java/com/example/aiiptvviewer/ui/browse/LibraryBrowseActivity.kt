/*
 * Shows an Android TV library browser whose left-hand headers come from the catalog, from watch
 * history or from an AI sync server, chosen by a "mode" string that passes from the launching
 * intent into the fragment's arguments. The activity only hosts LibraryBrowseFragment, which sets
 * up its stores and sync client in onCreate and then calls reload. Reload shows a placeholder row,
 * cancels any earlier load and starts one coroutine for the current mode. Each loader gets items
 * through fetchItems, groups or counts them off the main thread and adds PageRow headers to a
 * shared root adapter. Header ids encode the kind of row, and tabOptions maps some of those ids to
 * BrowseRowTarget values.
 */
package com.example.aiiptvviewer.ui.browse

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PageRow
import androidx.lifecycle.lifecycleScope
import app.browse.CatalogStore
import app.browse.GroupingKind
import app.browse.WatchRepository
import app.hub.AiSyncClient
import app.home.IptvItemPresenter
import app.media.PlaybackHelper
import app.prefs.PreferencesStore
import ui.EdgeToEdgeActivity
import app.ai.sync.TabbedBrowseHost
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryBrowseActivity : EdgeToEdgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("")
        // A missing extra falls back to "movies", the same default that mode() uses inside the
        // fragment.
        val mode = intent.getStringExtra("mode") ?: "movies"
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(android.R.id.content, LibraryBrowseFragment().apply {
                    arguments = Bundle().apply { putString("mode", mode) }
                })
            }.commit()
        }
    }

    class LibraryBrowseFragment : BrowseSupportFragment(), TabbedBrowseHost {
        lateinit var catalogStore: CatalogStore
        lateinit var watchRepository: WatchRepository
        lateinit var credentialStore: PreferencesStore
        lateinit var profileStore: PreferencesStore
        lateinit var settingsStore: PreferencesStore
        // The same store under the name the grouping organizer (MultiCallback) reads.
        lateinit var browsePreferences: PreferencesStore
        lateinit var aiSyncClient: AiSyncClient
        /**
         * Holds the running load so that reload can cancel it before it starts another.
         */
        var loadJob: Job? = null
        /**
         * Read once in onCreate from a per-profile, per-mode setting. Any value other than DEFAULT
         * sends the catalog modes to LibraryRowsLoader instead of loadHomeRows.
         */
        @JvmField var grouping: GroupingKind = GroupingKind.DEFAULT
        /**
         * Keyed by header id, filled by addTab and cleared on every reload. Iteration follows the
         * order in which tabs were added.
         */
        val tabOptions = LinkedHashMap<Long, BrowseRowTarget>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            catalogStore = CatalogStore(requireContext())
            watchRepository = WatchRepository(requireContext())
            credentialStore = PreferencesStore(requireContext(), 4)
            profileStore = PreferencesStore(requireContext(), 6)
            settingsStore = PreferencesStore(requireContext(), 3)
            browsePreferences = settingsStore
            // The setting key joins the profile id and the mode, so profile 7 browsing shows reads
            // "grouping_7_shows". Each profile therefore keeps a separate grouping for each mode.
            val profileId = profileStore.getCurrentProfile().id
            grouping = PlaybackHelper.parseEnumOrDefault(
                settingsStore.prefs.getString(
                    "grouping_${profileId}_${mode()}",
                    null
                )
            )
            val credentials = credentialStore.loadCredentials()
            // Any credential field may be null when nothing is saved. The client's isConfigured
            // check later decides whether any server call happens.
            aiSyncClient = AiSyncClient(
                credentials?.syncServerUrl,
                credentials?.syncServerUsername,
                credentials?.syncServerPassword,
                credentials?.syncServerToken
            )
            title = null
            badgeDrawable = null
            headersState = HEADERS_ENABLED
            isHeadersTransitionOnBackEnabled = true
            // Brand color resource
            brandColor = ContextCompat.getColor(requireContext(), 2131099785)
            // Every PageRow added to the headers becomes a page through RowFragmentFactory, which
            // receives this fragment as its host.
            mainFragmentRegistry.registerFragment(PageRow::class.java, RowFragmentFactory(this))
            // Runs last, because reload and the loaders read the stores, the client and the
            // grouping set above.
            reload()
        }

        /**
         * The activity sets the arguments before it adds the fragment, so this returns the
         * intent's mode unless the arguments lack the key.
         */
        fun mode(): String {
            return arguments?.getString("mode") ?: "movies"
        }

        // The names the grouping organizer (MultiCallback) and the page factory call.
        fun getMode(): String = mode()

        fun loadTabs() = reload()

        fun reload() {
            // Root collects the final headers. Live mode and the catalog modes show it at once and
            // fill it as the coroutine adds rows; the other modes show it only when their loader
            // assigns it.
            val root = ArrayObjectAdapter(ListRowPresenter(2))
            loadJob?.cancel()
            // Cleared before new tabs are added, so ids from a previous load do not keep pointing
            // at old targets.
            tabOptions.clear()

            val loadingRow = ArrayObjectAdapter(IptvItemPresenter())
            loadingRow.add(
                IptvItem(
                    title = "Loading library...",
                    contentType = ContentType.ACTION,
                    description = "You can keep navigating while this loads."
                )
            )
            val loadingRoot = ArrayObjectAdapter(ListRowPresenter(2))
            loadingRoot.add(ListRow(HeaderItem(0L, "Library"), loadingRow))
            // The placeholder stays until something replaces adapter, which lets the user keep
            // moving around during a slow fetch.
            adapter = loadingRoot

            if (mode() == "aiPicks") {
                loadJob = lifecycleScope.launch { loadAiPicks(root) }
                return
            }
            if (mode() == "watchlist" || mode() == "recent") {
                loadJob = lifecycleScope.launch { loadWatchHistory(root) }
                return
            }
            if (mode() == "live") {
                // In live mode the group headers take their ids from root.size() at insertion.
                // With "All Channels" at id 0, the first group gets id 1, the next gets 2, and so
                // on in groupBy's first-seen order.
                root.add(PageRow(HeaderItem(0L, allTitle())))
                adapter = root
                loadJob = lifecycleScope.launch {
                    val channels = withContext(Dispatchers.IO) { fetchItems() }
                    val groups = withContext(Dispatchers.Default) {
                        // Null, empty or blank category names all fall into "Uncategorized". Names
                        // are trimmed, so " News " and "News" share a group.
                        channels.groupBy { it.categoryName?.trim().orEmpty().ifBlank { "Uncategorized" } }
                    }
                    groups.forEach { (title, groupItems) ->
                        root.add(PageRow(HeaderItem(root.size().toLong(), "$title (${groupItems.size})")))
                    }
                }
                return
            }
            // Ids 2 and 1 are the only tab ids stored in tabOptions. The first is the whole-mode
            // tab; the second is labelled with the current grouping.
            addTab(root, 2L, allTitle(), BrowseRowTarget(false, true, null, null, 0))
            addTab(root, 1L, "Organize tabs: ${grouping.label}", BrowseRowTarget(true, false, null, null, 0))
            adapter = root
            // A chosen grouping other than the default splits the mode into one tab per group.
            loadJob = lifecycleScope.launch {
                if (grouping == GroupingKind.DEFAULT) loadHomeRows(root) else LibraryRowsLoader(this@LibraryBrowseFragment, root).run()
            }
        }

        fun addTab(
            root: ArrayObjectAdapter,
            id: Long,
            title: String,
            target: BrowseRowTarget
        ) {
            // A repeated id overwrites the earlier target in the map, but the header is still
            // added a second time.
            tabOptions[id] = target
            root.add(PageRow(HeaderItem(id, title)))
        }

        suspend fun loadAiPicks(root: ArrayObjectAdapter) {
            val credentials = credentialStore.loadCredentials()
            val historyItems = withContext(Dispatchers.IO) { fetchItems() }
            // Collapses repeated history entries by stableKey and keeps the first occurrence of
            // each.
            val keywordItems = withContext(Dispatchers.Default) { historyItems.distinctBy { it.stableKey } }
            // Without saved credentials or a configured client, the remote list is empty and only
            // history items remain.
            val remoteItems = if (credentials != null && aiSyncClient.isConfigured()) {
                withContext(Dispatchers.IO) {
                    // Asks the server for the list named after the mode, "aiPicks", with 200
                    // passed as the limit. Any failure becomes an empty list.
                    aiSyncClient.fetchList(syncAccount(credentials), mode(), 200).getOrDefault(emptyList())
                }
            } else {
                emptyList<IptvItem>()
            }
            val playablePicks = withContext(Dispatchers.Default) {
                // Only remote picks whose stableKey also appears in the fetched history survive.
                val localKeys = historyItems.map { it.stableKey }.toSet()
                remoteItems.filter { it.stableKey in localKeys }
            }

            // Every surviving pick's key is already in the history, so the count equals the number
            // of distinct history keys. Picks come first, so on a shared key the pick's copy is
            // kept.
            val items = (playablePicks + keywordItems).distinctBy { it.stableKey }
            // The header is added before the empty check. When nothing is found, adapter is
            // replaced with a message root and this header is never shown.
            root.add(PageRow(HeaderItem(0L, "All Playable AI Picks (${items.size})")))
            if (items.isEmpty()) {
                val row = ArrayObjectAdapter(IptvItemPresenter())
                row.add(
                    IptvItem(
                        title = "No playable AI picks yet",
                        contentType = ContentType.ACTION,
                        description = "Refresh the catalog or broaden your AI request."
                    )
                )
                val emptyRoot = ArrayObjectAdapter(ListRowPresenter(2))
                emptyRoot.add(ListRow(HeaderItem(0L, "AI Picks"), row))
                adapter = emptyRoot
                return
            }

            val groups = withContext(Dispatchers.Default) {
                items.groupBy { it.categoryName?.trim().orEmpty().ifBlank { "Uncategorized" } }
            }

            groups.forEach { (title, groupItems) ->
                root.add(PageRow(HeaderItem(root.size().toLong(), "$title (${groupItems.size})")))
            }
            adapter = root
        }

        suspend fun loadHomeRows(root: ArrayObjectAdapter) {
            val allItems = withContext(Dispatchers.IO) { fetchItems() }
            if (allItems.isEmpty()) {
                val emptyRow = ArrayObjectAdapter(IptvItemPresenter())
                emptyRow.add(
                    IptvItem(
                        title = "No content loaded",
                        contentType = ContentType.ACTION,
                        description = "Refresh the catalog and wait for the saved count to finish."
                    )
                )
                // Uses header id 3 for the message row, apart from the tab ids 1 and 2.
                root.add(ListRow(HeaderItem(3L, "Library"), emptyRow))
                adapter = root
                return
            }

            val counts = withContext(Dispatchers.IO) {
                // "shows" counts series; every other mode that reaches this loader counts movies.
                CatalogStore.summarize(catalogStore.loadItems(if (mode() == "shows") ContentType.SERIES else ContentType.MOVIE))
            }
            // The fixed ids 10001 to 10004 identify these four special rows, and Top Rated carries
            // no count.
            root.add(PageRow(HeaderItem(10001L, "Recently Added (${counts.recentlyAdded})")))
            root.add(PageRow(HeaderItem(10004L, "Top Rated")))
            root.add(PageRow(HeaderItem(10002L, "4K / UHD (${counts.ultraHd})")))
            root.add(PageRow(HeaderItem(10003L, "Playable Only (${counts.playable})")))

            val genres = withContext(Dispatchers.Default) {
                // Items are counted by their first genre only, and items with no genre are counted
                // under an empty key. Sorting by count means {Drama: 5, Comedy: 3} gives Drama id
                // 20000 and Comedy id 20001.
                allItems.groupingBy { it.genres.firstOrNull().orEmpty() }.eachCount().entries.sortedByDescending { it.value }
            }
            genres.forEachIndexed { index, entry ->
                root.add(PageRow(HeaderItem(20000L + index, "Genre: ${entry.key} (${entry.value})")))
            }

            val providers = withContext(Dispatchers.IO) {
                // Null category names are counted under an empty key.
                fetchItems().groupingBy { it.categoryName.orEmpty() }.eachCount()
            }

            // Sorting uses the raw names, prefix included, so the ids follow that order. A name
            // such as "Provider : Sports" loses its case-insensitive "provider:" prefix and shows
            // as "Sports (n)".
            providers.toSortedMap().entries.forEachIndexed { index, (group, count) ->
                val title = Regex("^\\s*provider\\s*:\\s*", RegexOption.IGNORE_CASE).replaceFirst(group, "").trim()
                // Provider header ids start at 30000 in sorted key order, clear of the tab option ids 1 and 2.
                root.add(PageRow(HeaderItem(30000L + index, "$title ($count)")))
            }
            adapter = root
        }

        suspend fun loadWatchHistory(root: ArrayObjectAdapter) {
            val items = withContext(Dispatchers.IO) { fetchItems() }
            root.add(PageRow(HeaderItem(0L, "${allTitle()} (${items.size})")))
            if (items.isEmpty()) {
                val row = ArrayObjectAdapter(IptvItemPresenter())
                // The hint depends on whether a sync server is configured: it points the user
                // either to syncing or to adding server settings.
                row.add(
                    IptvItem(
                        title = if (mode() == "watchlist") "No watchlist items found" else "No history found",
                        contentType = ContentType.ACTION,
                        description = if (aiSyncClient.isConfigured()) "Sync this profile or add items on the AI server dashboard." else "Add AI Sync Server settings, then sync watch data."
                    )
                )
                val emptyRoot = ArrayObjectAdapter(ListRowPresenter(2))
                emptyRoot.add(ListRow(HeaderItem(0L, if (mode() == "watchlist") "Watchlist" else "History"), row))
                adapter = emptyRoot
                return
            }

            // Uses the same grouping rule as live mode. The headers then take ids from
            // root.size(), starting at 1 after the id 0 header.
            val groups = withContext(Dispatchers.Default) { items.groupBy { it.categoryName?.trim().orEmpty().ifBlank { "Uncategorized" } } }

            groups.forEach { (title, groupItems) ->
                root.add(PageRow(HeaderItem(root.size().toLong(), "$title (${groupItems.size})")))
            }
            adapter = root
        }

        /**
         * aiPicks, recent and watchlist start from a local list that a configured sync server can
         * replace. The catalog modes return straight from the when and never reach the server.
         */
        suspend fun fetchItems(): List<IptvItem> {
            val localItems = when (mode()) {
                "aiPicks" -> emptyList()
                "recent" -> watchRepository.getRecentHistory()
                "watchlist" -> watchRepository.getWatchlistItems()
                // The catalog modes list the catalog itself, with or without a sync server.
                "live" -> return catalogStore.getAvailableItemsOfType(ContentType.LIVE)
                "shows" -> return catalogStore.getAvailableItemsOfType(ContentType.SERIES)
                else -> return catalogStore.getAvailableItemsOfType(ContentType.MOVIE)
            }
            if (!aiSyncClient.isConfigured()) {
                return localItems
            }
            // A configured client without saved credentials still gets the local list. A
            // successful server response replaces the local list even when it is empty; only a
            // failed request keeps the local list.
            val credentials = credentialStore.loadCredentials() ?: return localItems
            // AI picks and recent ask the server for the "history" list, watchlist for its own.
            val listName = if (mode() == "watchlist") "watchlist" else "history"
            // Falls back to the local items when the sync server request fails
            return aiSyncClient.fetchList(syncAccount(credentials), listName, 200).getOrDefault(localItems)
        }

        /**
         * Labels the whole-mode header. aiPicks and any unknown mode fall to "All Movies", though
         * the AI picks loader writes its own header text.
         */
        fun allTitle(): String {
            return when (mode()) {
                "recent" -> "All History"
                "watchlist" -> "All Watchlist"
                "live" -> "All Channels"
                "shows" -> "All Shows"
                else -> "All Movies"
            }
        }

        /**
         * Scopes server lists to a profile. A username " viewer " with profile id "7" gives
         * "viewer:7", and a null or blank username gives just "7".
         */
        fun syncAccount(credentials: IptvCredentials): String {
            val profileId = profileStore.getCurrentProfile().id
            val account = credentials.syncServerUsername?.trim()?.ifBlank { null }
            return account?.let { "$it:$profileId" } ?: profileId
        }

        companion object {
            const val DEFAULT_PAGE = 0
        }
    }
}
