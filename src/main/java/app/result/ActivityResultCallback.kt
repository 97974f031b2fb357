/*
 * Wraps a DiscoveryRequestBuilder for the deck, and the repository passes that same builder to a
 * new loader on every call.
 */
package app.result

import discovery.DiscoveryBatch
import discovery.DiscoveryCandidate
import discovery.DiscoveryRequestBuilder
import discovery.DiscoverySession
import discovery.RecommendationsLoader
import discovery.SimilarItemsLoader

/**
 * The discovery deck's view-model: value holds the deck's stores and sync settings, repository
 * loads batches and similar picks from them.
 */
// kind: the class id of the first commit's merged callback class (6 = this deck view-model); unused.
class ActivityResultCallback(@JvmField val value: DiscoveryRequestBuilder, kind: Int = 6) {
    @JvmField
    val repository = Repository(value)

    /**
     * Neither method caches anything. Each call builds a fresh loader, so two calls for the same
     * session load twice, and any failure comes straight from load().
     */
    class Repository(private val context: DiscoveryRequestBuilder) {
        suspend fun loadRecommendations(session: DiscoverySession): DiscoveryBatch =
            RecommendationsLoader(context, session).load()

        suspend fun loadSimilar(seed: DiscoveryCandidate, session: DiscoverySession, excludedKeys: Set<String>): List<DiscoveryCandidate> =
            SimilarItemsLoader(context, seed, session, excludedKeys).load()
    }
}
