/*
 * Fetches candidates similar to the given card, passing deck and decided keys as exclusions, and
 * puts unseen ones ahead of current cards. The deck is topped up to 20 first, and the overflow
 * goes to the queue's front, also capped at 20. Unlike the recommendation loads, a failure from
 * loadSimilar is not caught here.
 */
package app.discover

import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import discovery.DiscoveryCandidate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoveryDeckActivity.discoverMore(firstCard: DiscoveryCandidate) {
        val repository = viewModel.repository
        val currentSession = session
        val aboveKeys = (deck.map { it.item.stableKey } + decidedKeys).toSet()
        val related = withContext(Dispatchers.IO) {
            repository.loadSimilar(firstCard, currentSession, aboveKeys)
        }
        // No related items leaves deck and queue untouched and skips refreshDeck.
        if (related.isEmpty()) return

        val existingKeys = (deck + queue)
            .map { it.item.stableKey }
            .distinct()
            .toMutableSet()
        val fresh = related
            .filter { candidate ->
                candidate.item.stableKey !in decidedKeys &&
                    candidate.item.stableKey !in shownKeys &&
                    existingKeys.add(candidate.item.stableKey)
            }

        // Fill the deck first; whatever does not fit goes to the front of the queue.
        val targetAbove = (20 - deck.size).coerceAtLeast(0)
        // With 15 cards in the deck and 8 fresh, 5 go to the deck's front and the other 3 to the
        // queue's front.
        deck.addAll(0, fresh.take(targetAbove))

        val targetBelow = (20 - queue.size).coerceAtLeast(0)
        queue.addAll(
            0,
            fresh.drop(targetAbove).take(targetBelow),
        )
        refreshDeck()
    }
