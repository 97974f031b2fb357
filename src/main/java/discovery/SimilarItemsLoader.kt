/*
 * Finds candidates similar to one seed item, first from the server and otherwise from a local
 * genre-based ranking. Caller-supplied excluded keys are combined with the watchlist, completed
 * history, ignored items, not-tonight keys and dismissals into one blocked set. Server results are
 * matched to the local catalog and merged with it. The seed and any blocked key are filtered out.
 * If nothing survives, up to 20 local items sharing genres with the seed are returned instead.
 */
package discovery

import app.catalog.CatalogRefresher
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.Locale

class SimilarItemsLoader(
    private val context: DiscoveryRequestBuilder,
    private val seedItem: DiscoveryCandidate,
    private val request: DiscoverySession,
    private val excludedKeys: Set<String>) {
    suspend fun load(): List<DiscoveryCandidate> {
        val seed = seedItem.item
        val catalog = context.catalogStore
        val watch = context.watchRepository
        val profiles = context.profileStore
        val prefs = context.prefsStore
        val items = catalog.getAvailableItems()
        val isKids = profiles.getCurrentProfile().isKidsProfile
        // Unlike the main deck, not-tonight keys are folded straight into this blocked set. The
        // caller's excludedKeys, such as cards already on screen, are blocked too.
        val blocked = buildSet {
            addAll(excludedKeys)
            addAll(watch.syncWatchlist(items).map { it.stableKey })
            addAll(watch.getRecentHistory().filter { it.completed }
                .map { it.stableKey })
            addAll(catalog.getIgnoredItems().map { it.stableKey })
            addAll(PreferencesStore.notTonightKeys(prefs, context.buildAuthHeader()))
            addAll(PreferencesStore.recentlyDismissedIds(prefs, context.buildAuthHeader()))
        }
        val bridge = context.createSyncClient()
        val bearer = context.buildAuthHeader()
        // The seed's content type picks the server filter: the four media types map to their
        // lowercase names and ACTION widens the search to "any".
        val contentType = when (seed.contentType) {
            com.example.aiiptvviewer.data.model.ContentType.MOVIE -> "movie"
            com.example.aiiptvviewer.data.model.ContentType.SERIES -> "series"
            com.example.aiiptvviewer.data.model.ContentType.EPISODE -> "episode"
            com.example.aiiptvviewer.data.model.ContentType.LIVE -> "live"
            com.example.aiiptvviewer.data.model.ContentType.ACTION -> "any"
        }
        // The request uses the caller's session id rather than starting a new one, and fixed mode
        // and familiarity values. A null bridge or a failed call yields null, which leads to the
        // local fallback.
        val similar = bridge?.fetchRecommendations(
            authorization = bearer,
            contentType = contentType,
            query = "Similar to ${seed.title}",
            limit = 20,
            mode = "any",
            surface = "android_tv_discovery_deck_similar",
            sessionId = request.id,
            familiarity = "balanced",
            seedCatalogItemId = seedItem.catalogItemId
        )?.getOrNull()
        // Results with no local match, the seed itself and blocked keys are dropped. A missing
        // score defaults to 0.6.
        return similar?.items.orEmpty().mapNotNull { recommendationItem ->
            val item = CatalogRefresher.findMatch(items, recommendationItem.item) ?: return@mapNotNull null
            // The server record is merged onto the matched catalog item, so local fields come from
            // the catalog entry.
            val mapped = CatalogRefresher.mergeItems(recommendationItem.item, item)
            mapped.takeIf {
                context.isMovieOrSeries(it) &&
                    (!isKids || context.isFamilyFriendly(it)) &&
                    it.stableKey != seed.stableKey &&
                    it.stableKey !in blocked
            }?.let {
                DiscoveryCandidate(
                    it,
                    recommendationItem.score ?: 0.6,
                    recommendationItem.reason ?: "Similar to ${seed.title}.",
                    recommendationItem.matchedSignals,
                    recommendationItem.source ?: "server_similar",
                    recommendationItem.catalogItemId,
                    recommendationItem.recommendationId,
                    recommendationItem.impressionId,
                    recommendationItem.role
                )
            }
        }.takeIf { it.isNotEmpty() } ?: run {
            // Local fallback ranked by genres shared with the seed
            val seedGenres = seed.genres.map { it.lowercase(Locale.ROOT) }.toSet()
            // The sort is stable, so equal scores keep catalog order before the top 20 are taken.
            items.asSequence()
                .filter(NewItemPredicate(context, isKids, seedItem, blocked) as (IptvItem) -> Boolean)
                // Each candidate genre found in the seed, ignoring case, adds 0.12 to 0.45, and a
                // rating adds a twentieth of it, within 0.01 and 0.95.
                .map(DiscoveryFunction(seedItem, 1, seedGenres) as (IptvItem) -> DiscoveryCandidate)
                .sortedWith(compareByDescending<DiscoveryCandidate> { it.score })
                .take(20)
                .toList()
        }
    }
}
