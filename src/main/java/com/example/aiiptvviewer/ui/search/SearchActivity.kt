/*
 * Runs a leanback search screen that turns typed or spoken queries into rows of catalog cards. The
 * activity adds the fragment only on a first start. The fragment is its own result provider. Each
 * changed query clears the shared state; an empty query shows recent and suggested searches, and
 * any other query launches a coroutine that searches the catalog store, matches each hit against
 * the playable library, and renders deduplicated, ranked rows per content type. The last query,
 * the last results and the per-type page limits persist between renders, so "Show more" can
 * re-render without searching again.
 */
package com.example.aiiptvviewer.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.lifecycleScope
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import ui.EdgeToEdgeActivity
import app.browse.CatalogStore
import app.catalog.CatalogRefresher
import app.home.CardStyle
import app.home.IptvCardPresenter
import app.home.IptvItemPresenter
import com.example.aiiptvviewer.ui.details.DetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchActivity : EdgeToEdgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second search fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SearchFragment())
                .commit()
        }
    }

    /**
     * rowsAdapter is created in onCreate and must exist before leanback asks for
     * getResultsAdapter.
     */
    class SearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {
        private lateinit var rowsAdapter: ArrayObjectAdapter
        lateinit var sources: CatalogStore
        @JvmField
        var query = ""
        /**
         * Kept so that a newer query can cancel the running search before its results are shown.
         */
        private var searchJob: Job? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            sources = CatalogStore(requireContext())
            rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
            setSearchResultProvider(this)
            // Clicks are routed by actionKey prefix first, so action cards never open details.
            setOnItemViewClickedListener { _, item, _, _ ->
                val selected = item as? IptvItem ?: return@setOnItemViewClickedListener
                when {
                    selected.actionKey.orEmpty().startsWith("show_more:") -> {
                        // The suffix must equal a ContentType name exactly; an unknown name makes
                        // the click do nothing.
                        val contentType = ContentType.entries.firstOrNull { it.name == selected.actionKey.orEmpty().removePrefix("show_more:") }
                            ?: return@setOnItemViewClickedListener
                        // Grows that type's page by 24 from the default of 24, so the first tap
                        // shows 48; the stored results are re-rendered without a new search.
                        pageLimits[contentType] = (pageLimits[contentType] ?: 24) + 24
                        showResults(lastQuery, results)
                    }
                    selected.actionKey.orEmpty().startsWith("recent_query:") -> {
                        val recentQuery = selected.actionKey.orEmpty().removePrefix("recent_query:")
                        // Setting the query with submit true goes through onQueryTextSubmit, which
                        // records the query and runs it.
                        setSearchQuery(recentQuery, true)
                    }
                    // A title result opens its details.
                    selected.contentType != ContentType.ACTION ->
                        startActivity(Intent(requireContext(), DetailsActivity::class.java).putExtra("iptvItem", selected))
                }
            }
        }

        /**
         * The same adapter is returned every time; rows are cleared and added in place.
         */
        override fun getResultsAdapter(): ObjectAdapter = rowsAdapter

        override fun onQueryTextChange(newQuery: String?): Boolean {
            onQueryChanged(newQuery.orEmpty())
            return true
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            val recent = requireContext().getSharedPreferences("search_preferences", Context.MODE_PRIVATE)
            // Queries shorter than 2 characters after trimming are not saved; the set union keeps
            // one copy of a repeated query.
            query?.trim()?.takeIf { it.length >= 2 }?.let { recent.edit().putStringSet("recent_searches", recent.getStringSet("recent_searches", emptySet()).orEmpty() + it).apply() }
            onQueryChanged(query.orEmpty())
            return true
        }

        private fun onQueryChanged(raw: String) {
            val next = raw.trim()
            // Identical trimmed text returns early, so submitting the words already typed does not
            // restart the search.
            if (next == query) return
            query = next
            // The old search, rows, results and page limits are all dropped, so "Show more"
            // expansions never carry over to a new query.
            searchJob?.cancel()
            rowsAdapter.clear()
            lastQuery = next
            results = emptyList()
            pageLimits.clear()
            if (next.isBlank()) {
                val recent = requireContext().getSharedPreferences("search_preferences", Context.MODE_PRIVATE)
                    .getStringSet("recent_searches", emptySet())
                    ?.take(6)
                    .orEmpty()
                if (recent.isNotEmpty()) {
                    // Tapping one of these cards goes through the recent_query branch of the click
                    // listener and reruns that search.
                    rowsAdapter.add(ListRow(HeaderItem(98, "Recent searches"), ArrayObjectAdapter(IptvItemPresenter()).apply {
                        recent.forEach { title -> add(IptvItem(title = title, contentType = ContentType.ACTION, actionKey = "recent_query:${title}", sourceLabel = "Search again")) }
                    }))
                }
                val suggestions = listOf(
                    "a funny movie under two hours",
                    "highly rated crime shows from the last five years",
                    "something relaxing I have not watched",
                    "new family movies",
                    "a 30-minute comedy",
                )
                rowsAdapter.add(ListRow(HeaderItem(97, "Try saying"), ArrayObjectAdapter(IptvItemPresenter()).apply {
                    // Suggestions reuse the recent_query prefix, so tapping one runs it as a
                    // search.
                    suggestions.forEach { title -> add(IptvItem(title = title, contentType = ContentType.ACTION, actionKey = "recent_query:${title}", sourceLabel = "Try this search")) }
                }))
                // The explanatory message appears only when there are no saved searches.
                if (recent.isEmpty()) addMessageRow("Search naturally", "Use titles, genres, moods, years, ratings, runtime, actors, or watched status.")
                return
            }
            // A one-character query shows a hint and starts no search.
            if (next.length < 2) { addMessageRow("Type at least 2 characters", "Search movies, shows, channels, and metadata."); return }
            addMessageRow("Searching \"${next}\"", "Results will update as sources respond.")
            // lifecycleScope ties the search to the fragment, so cancellation by the next query or
            // by destruction stops it before showResults runs.
            searchJob = lifecycleScope.launch {
                val allItems = loadResults(sources.search(next))
                showResults(next, allItems)
            }
        }

        /**
         * Loads the library on IO, then on Default pairs each discovery item with a library match.
         * Matched items are merged and labelled as available; unmatched items keep their own label
         * or get the discovery-only one. Output has the same order and size as the input.
         */
        suspend fun loadResults(discoveryItems: List<IptvItem>): List<IptvItem> {
            val library = withContext(Dispatchers.IO) { sources.getAvailableItems() }
            return withContext(Dispatchers.Default) {
                discoveryItems.map { item ->
                    val playable = CatalogRefresher.findMatch(library, item)
                    if (playable == null) item.copy(sourceLabel = item.sourceLabel ?: "Discovery only \u2022 no playable stream")
                    else CatalogRefresher.mergeItems(item, playable).copy(sourceLabel = "Available in your library")
                }
            }
        }

        /**
         * The query that results belong to; the "Show more" path re-renders with it.
         */
        private var lastQuery = ""
        @JvmField
        var results: List<IptvItem> = emptyList()
        @JvmField
        val pageLimits = LinkedHashMap<ContentType, Int>()

        /**
         * Replaces every row: first an "Understood as" row of recognised features, then one row
         * each for movies, series and live channels.
         */
        fun showResults(query: String, items: List<IptvItem>) {
            rowsAdapter.clear()
            lastQuery = query
            results = items
            val normalizedQuery = query.lowercase()
            val understood = buildList {
                // A movie word takes precedence over a show word; for example, "movie shows"
                // yields only Movies.
                if (Regex("""\b(movie|film)s?\b""").containsMatchIn(normalizedQuery)) add("Movies")
                else if (Regex("""\b(show|series|tv)\b""").containsMatchIn(normalizedQuery)) add("TV Shows")
                listOf(
                    "comedy" to listOf("funny", "comedy", "laugh"),
                    "Action" to listOf("action", "exciting", "fast-paced"),
                    "Horror" to listOf("scary", "horror"),
                    "Crime" to listOf("crime", "detective"),
                    "Family" to listOf("family", "kids", "children"),
                    "" to listOf("", "science fiction"),
                ).forEach { (label, words) -> if (words.any(normalizedQuery::contains)) add(label) }
                // For example, "a funny movie under 90 mins" adds Movies, comedy and "Under 90
                // min".
                Regex("""(?:under|less than)\s+(\d{1,3})\s*(?:minutes?|mins?)""").find(normalizedQuery)?.groupValues?.getOrNull(1)?.let { add("Under $it min") }
                // Decimals are kept as typed: "under 1.5 hours" adds "Under 1.5 hours".
                Regex("""(?:under|less than)\s+(\d(?:\.\d+)?)\s*(?:hours?|hrs?)""").find(normalizedQuery)?.groupValues?.getOrNull(1)?.let { add("Under $it hours") }
                if ("unwatched" in normalizedQuery || "not watched" in normalizedQuery || "haven't watched" in normalizedQuery) add("Unwatched")
                // These are plain substring checks, so any word containing "new", such as "renew",
                // also adds Recent.
                if ("new" in normalizedQuery || "recent" in normalizedQuery || "latest" in normalizedQuery) add("Recent")
                if ("highly rated" in normalizedQuery || "top rated" in normalizedQuery) add("Highly rated")
                Regex("").findAll(normalizedQuery).mapNotNull { it.groupValues.getOrNull(1) }.forEach(::add)
            }
            if (understood.isNotEmpty()) {
                rowsAdapter.add(ListRow(HeaderItem(96, "Understood as"), ArrayObjectAdapter(IptvItemPresenter()).apply {
                    // Repeated features are collapsed and at most eight are shown; these cards
                    // have no actionKey, so tapping them does nothing.
                    understood.distinct().take(8).forEach { feature -> add(IptvItem(title = feature, contentType = ContentType.ACTION, sourceLabel = "Interpreted from your request")) }
                }))
            }
            // Duplicates share an external id, or else type, normalized title and year; the best-filled playable copy wins.
            val matches = items.groupBy { item -> item.imdbId?.takeIf(String::isNotBlank)?.let { id -> "" + id } ?: item.tmdbId?.takeIf(String::isNotBlank)?.let { id -> "" + item.contentType + ":" + id } ?: item.traktSlug?.takeIf(String::isNotBlank)?.let { slug -> "trakt:${item.contentType}:$slug" } ?: "${item.contentType}:${normalize(item.title)}:${item.year.orEmpty().take(4)}" }.map { (_, duplicates) -> duplicates.maxWithOrNull(compareBy<IptvItem> { it.isPlayable }.thenBy { countFilledFields(it) }) ?: duplicates.first() }.sortedWith(compareByDescending<IptvItem> { it.isPlayable }.thenByDescending { scoreMatch(it, query) }.thenBy { it.title.lowercase() })
            if (matches.isEmpty()) { addMessageRow("No results for \"${query}\"", "Try fewer words or a different title."); return }
            // Only these three types get rows; items of any other content type are left out.
            listOf(ContentType.MOVIE to "Movies", ContentType.SERIES to "TV Shows", ContentType.LIVE to "Live TV").forEach { (type, label) ->
                val group = matches.filter { it.contentType == type }
                if (group.isEmpty()) return@forEach
                val style = if (type == ContentType.LIVE) CardStyle.LANDSCAPE else CardStyle.POSTER
                val limit = pageLimits[type] ?: 24
                val visible = group.take(limit)
                val presenter = IptvCardPresenter(style)
                val cardAdapter = ArrayObjectAdapter(presenter).apply {
                    visible.forEach(::add)
                    // With 60 movies, the row shows 24 cards plus "Show the next 24 results";
                    // after two taps the limit of 72 covers all 60, and the card disappears.
                    if (visible.size < group.size) add(IptvItem(title = "Show more", contentType = ContentType.ACTION, actionKey = "show_more:${type.name}", sourceLabel = "Show the next ${minOf(24, group.size - visible.size)} results"))
                }
                // Series count as playable whether or not isPlayable is set.
                val playableCount = group.count { it.isPlayable || it.contentType == ContentType.SERIES }
                // The header reports the playable count, plus shown/total when truncated or the
                // total otherwise.
                rowsAdapter.add(ListRow(HeaderItem(type.ordinal + 1L, if (visible.size < group.size) label + "" + playableCount + " playable \u2022 showing " + visible.size + "" + group.size else label + "" + playableCount + " playable \u2022 " + group.size + " results"), cardAdapter))
            }
        }

        /**
         * Scores in tiers: an exact title scores 120, a prefix 95 and a substring 80. Otherwise,
         * the share of query tokens longer than one character found in the title, scaled to 40,
         * plus 35. Failing that, 20 if any token appears in the description, category or source
         * label. For example, two tokens with one in the title give 1*40/2+35 = 55.
         */
        private fun scoreMatch(item: IptvItem, query: String): Int {
            val title = normalize(item.title); val q = normalize(query); val tokens = q.split(*charArrayOf()).filter { it.length > 1 }.toSet(); val titleTokens = title.split(*charArrayOf()).filter { it.length > 1 }.toSet(); val tokenMatches = if (tokens.isEmpty()) 0 else tokens.intersect(titleTokens).size * 40 / tokens.size
            val metadata = listOf(item.description, item.categoryName.orEmpty(), item.sourceLabel.orEmpty()).joinToString(" ").lowercase()
            return when { title == q -> 120; title.startsWith(q) -> 95; title.contains(q) -> 80; tokenMatches > 0 -> tokenMatches + 35; tokens.any(metadata::contains) -> 20; else -> 0 }
        }

        /**
         * Counts non-blank cover, backdrop, year, rating and description, from 0 to 5; used only
         * to pick among duplicates.
         */
        private fun countFilledFields(item: IptvItem): Int = listOf(item.coverUrl, item.backdropUrl, item.year, item.rating, item.description.takeIf { !it.isNullOrBlank() }).count { !it.isNullOrBlank() }

        private fun normalize(value: String): String = value.lowercase().replace(Regex(""), " ").trim()

        /**
         * Shows text as a single action card under a "Search" header; it has no actionKey, so the
         * click listener ignores it.
         */
        private fun addMessageRow(title: String, message: String) {
            rowsAdapter.add(ListRow(HeaderItem(99, "Search"), ArrayObjectAdapter(IptvItemPresenter()).apply {
                add(IptvItem(title = title, contentType = ContentType.ACTION, sourceLabel = message))
            }))
        }
    }
}
