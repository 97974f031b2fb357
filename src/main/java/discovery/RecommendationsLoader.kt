/*
 * Builds one deck of discovery picks by merging server recommendations with a locally ranked
 * fallback drawn from the same catalog. It first gathers catalog items, the kids flag, watchlist,
 * local and server history and stored decisions. From these it builds a set of blocked keys and
 * sets of positive and negative keys. Both the local list and the converted server items pass
 * through the same blocked and not-tonight exclusions before they are merged, sorted and reranked.
 * The returned session carries the best session id available.
 */
package discovery

import app.catalog.CatalogRefresher
import app.prefs.PreferencesStore
import app.rank.GenreNormalizer
import com.example.aiiptvviewer.data.model.IptvItem

class RecommendationsLoader(
    private val context: DiscoveryRequestBuilder, private val request: DiscoverySession) {
    /**
     * A missing sync client, or a failed call, never aborts the load: each remote step falls back
     * to an empty list or to request values, so the result can be purely local.
     */
    suspend fun load(): DiscoveryBatch {
        val catalog = context.catalogStore
        val watch = context.watchRepository
        val profiles = context.profileStore
        val prefs = context.prefsStore
        val items = catalog.getAvailableItems()
        val isKids = profiles.getCurrentProfile().isKidsProfile
        val watchlist = watch.syncWatchlist(items)
        val history = watch.getRecentHistory()
        val bridge = context.createSyncClient()
        val bearer = context.buildAuthHeader()
        // A null bridge gives a null chain, and a failed Result becomes null through getOrNull;
        // orEmpty turns both into an empty list. The same applies to server progress on the next
        // line.
        val serverHistory = bridge?.fetchList(bearer,type="history",limit=200)?.getOrNull().orEmpty()
        val serverProgress = bridge?.fetchList(bearer,type="progress",limit=200)?.getOrNull().orEmpty()
        // Keys in this set are excluded from both the local list and the server picks: watchlist
        // entries, anything completed locally or on the server, ignored items and recent
        // dismissals.
        val blocked = buildSet {
            addAll(watchlist.map { it.stableKey })
            addAll(history.filter { it.completed }.map { it.stableKey })
            addAll(serverHistory.filter { it.completed }.map { it.stableKey })
            addAll(serverProgress.filter { it.completed }.map { it.stableKey })
            addAll(catalog.getIgnoredItems().map { it.stableKey })
            addAll(PreferencesStore.recentlyDismissedIds(prefs, bearer))
        }
        val notTonight = PreferencesStore.notTonightKeys(prefs, bearer)
        // The newest 500 stored decisions feed both the positive and the negative key sets below.
        val history2 = prefs.recentDecisions(bearer, 500)
        // A key is positive when its stored rating is above zero or when it was watchlisted, asked
        // for more like it, played or completed.
        val positive = buildSet {
            addAll(watch.loadRatings().filterValues { it > 0 }.keys)
            addAll(history2.filter {
                it.action == DecisionAction.WATCHLIST ||
                    it.action == DecisionAction.MORE_LIKE_THIS ||
                    it.action == DecisionAction.PLAYED ||
                    it.action == DecisionAction.COMPLETED
            }.map { it.catalogStableKey })
        }
        // A key can sit in both positive and negative sets, for example when it was played and
        // later abandoned.
        val negative = history2.filter {
            it.action == DecisionAction.NOT_TONIGHT ||
                it.action == DecisionAction.ABANDONED
        }.mapTo(linkedSetOf()) { it.catalogStableKey }
        // Local ranking, used to fill up what the server does not return
        val seenKeys = LinkedHashSet<String>()
        // Both sets start empty and are filled by LocalCandidateFunction during the single pass
        // that toList triggers. A new pair is needed on every call, or keys from an earlier load
        // would suppress items.
        val seenTitles = LinkedHashSet<String>()
        val local = items
            .filterNot {
                // Kids profiles keep only family-friendly items; other profiles skip this check
                // entirely.
                isKids && !context.isFamilyFriendly(it)
            }
            .asSequence()
            .filter { it.stableKey.isNotBlank() }
            .filter { it.title.isNotBlank() }
            // The same movie-or-series check as the server picks, in the session's content type.
            .filter { context.isMovieOrSeries(it) && (request.contentType == "any" || it.contentType.name.equals(request.contentType, true)) }
            .filterNot { it.completed }
            .filterNot { it.stableKey in blocked || it.stableKey in notTonight }
            // LocalCandidateFunction keeps the first item of each key and normalized title and
            // scores it by rating, quality, recency and playability, raised for positive keys and
            // lowered for negative ones.
            .mapNotNull(LocalCandidateFunction(seenKeys, seenTitles, positive, negative) as (IptvItem) -> DiscoveryCandidate?)
            .sortedWith(compareByDescending<DiscoveryCandidate> { it.score }.thenBy { it.item.title })
            .toList()
            .let { GenreNormalizer.rerank(20, it) }
        val surface = request.surface
        val familiarity = request.familiarity
        // With no bridge, or a failed start, the session id falls back to request.id, so the fetch
        // below always receives a non-null id.
        val sessionId = bridge?.startDiscoverySession(
            bearer, surface, request.contentType, familiarity, 180
        )?.getOrNull() ?: request.id
        val remote = bridge?.fetchRecommendations(
            authorization = bearer,
            contentType = request.contentType,
            query = request.query,
            limit = 20,
            mode = request.mode,
            surface = surface,
            sessionId = sessionId,
            maxDurationMinutes = request.maxDurationMinutes,
            familiarity = familiarity
        )?.getOrNull()
        // Server items with no match in the local catalog are dropped. A matched item is merged
        // with its catalog entry and then held to the same type, kids and block rules as local
        // picks. For example, a server pick with no score enters the merge at 0.5.
        val converted = remote?.items.orEmpty().mapNotNull { remoteItem ->
            val existing = CatalogRefresher.findMatch(items, remoteItem.item) ?: return@mapNotNull null
            val mapped = CatalogRefresher.mergeItems(remoteItem.item, existing)
            mapped.takeIf {
                context.isMovieOrSeries(it) &&
                    (!isKids || context.isFamilyFriendly(it)) &&
                    it.stableKey !in blocked &&
                    it.stableKey !in notTonight
            }?.let {
                DiscoveryCandidate(
                    it,
                    remoteItem.score ?: 0.5,
                    remoteItem.reason ?: "A strong match for your profile.",
                    remoteItem.matchedSignals,
                    remoteItem.source ?: "server_taste",
                    remoteItem.catalogItemId,
                    remoteItem.recommendationId,
                    remoteItem.impressionId,
                    remoteItem.role
                )
            }
        }
        // Server picks come first; local ones only fill in keys not yet present
        val merged = (converted + local)
            .distinctBy { it.item.stableKey }
            .sortedWith(compareByDescending<DiscoveryCandidate> { it.score }.thenBy { it.source })
        // The sort above breaks score ties by source name, so "offline_local" comes before
        // "server_taste" at equal scores. The session id prefers the server page's id, then the
        // started session, then the request id.
        return DiscoveryBatch(
            DiscoverySession(
                remote?.sessionId ?: sessionId,
                request.profileId,
                request.contentType,
                request.mode,
                request.query,
                request.maxDurationMinutes,
                familiarity,
                surface
            ),
            GenreNormalizer.rerank(20, merged),
            remote?.summary,
            remote?.rankingVersion
        )
    }
}
