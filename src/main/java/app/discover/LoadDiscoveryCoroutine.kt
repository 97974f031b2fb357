/*
 * Loads the first recommendation batch on the IO dispatcher and replaces the deck with up to 20
 * candidates not yet decided or shown, emptying the queue. Any failure becomes null through
 * runCatching, and the card frame is then swapped for a message.
 */
package app.discover

import android.view.View
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoveryDeckActivity.loadDiscovery() {
        val batch = runCatching {
            val repository = viewModel.repository
            val currentSession = session
            withContext(Dispatchers.IO) {
                repository.loadRecommendations(currentSession)
            }
        }.getOrNull()
        if (batch == null) {
            loadingDeck = false
            cardFrame.visibility = View.INVISIBLE
            messageView.text = "Discovery is unavailable right now. Your local catalog will be used when it is ready."
            messageView.visibility = View.VISIBLE
            headerStatus.text = ""
            return
        }
        session = batch.session
        // Both lists are emptied, so a fresh load discards leftover cards and needs no check
        // against existing keys.
        deck.clear()
        queue.clear()
        val visible = batch.candidates.filter {
            it.item.stableKey !in decidedKeys && it.item.stableKey !in shownKeys
        }
        deck.addAll(visible.take(20))
        System.currentTimeMillis()
        // loadingDeck is cleared on both the failure and success paths.
        loadingDeck = false
        refreshDeck()
    }
