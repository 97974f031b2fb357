/*
 * After a short pause, fetches another recommendation batch on the IO dispatcher, adopts its
 * session and appends unseen candidates to the queue. The finally block runs on every exit,
 * including the early return, clearing loadingMore and refreshing the deck if it ran empty.
 */
package app.discover

import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun DiscoveryDeckActivity.delayedLoad() {
        try {
        delay(350L)
        val batch = runCatching {
            val repository = viewModel.repository
            val currentSession = session
            withContext(Dispatchers.IO) {
                repository.loadRecommendations(currentSession)
            }
        }.getOrNull()
        if (batch == null) return

        session = batch.session
        val existingKeys = (deck + queue)
            .map { it.item.stableKey }
            .distinct()
            .toMutableSet()
        // existingKeys.add returns false for keys already in the deck, queue or earlier in this
        // batch, so duplicates are dropped.
        val fresh = batch.candidates.filter { candidate ->
            candidate.item.stableKey !in decidedKeys &&
                candidate.item.stableKey !in shownKeys &&
                existingKeys.add(candidate.item.stableKey)
        }
        // With 14 queued, room is 6 and only 6 candidates are appended.
        val room = 20 - queue.size
        queue.addAll(fresh.take(20).take(room))
        System.currentTimeMillis()
        } finally {
            loadingMore = false
            if (deck.isEmpty() && queue.isNotEmpty()) {
                refreshDeck()
            }
        }
    }
