/*
 * Finishes a swipe decision on the discovery deck once the card has flown out. It clears
 * decisionInFlight first, so the next decision can start, and then redraws the deck before any
 * follow-up loading begins.
 */
package app.ai

import androidx.lifecycle.lifecycleScope
import app.discover.delayedLoad
import app.discover.discoverMore
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import discovery.DecisionAction
import discovery.DiscoveryCandidate
import kotlinx.coroutines.launch

/**
 * Runs when a decided card has flown out: frees the deck for the next decision, shows the next
 * card, loads similar picks after "more like this" and tops the queue up when it runs low.
 */
class DecisionFinisher(
    private val activity: DiscoveryDeckActivity,
    private val action: DecisionAction,
    private val candidate: DiscoveryCandidate,
    // The first commit's class id of this merged callback (1); unused.
    kind: Int = 1,
) : () -> Unit {
    override fun invoke() {
        activity.decisionInFlight = false
        activity.refreshDeck()
        if (action == DecisionAction.MORE_LIKE_THIS) {
            // More-like-this runs in the activity's lifecycle scope, and runCatching swallows any
            // failure, so a failed lookup leaves the deck usable.
            activity.lifecycleScope.launch { runCatching { activity.discoverMore(candidate) } }
        }
        // Fewer than 5 cards left and nothing queued: fetch the next batch in the background.
        if (!activity.loadingMore && !activity.loadingDeck && activity.queue.isEmpty() && activity.deck.size < 5) {
            // loadingMore is set before the launch, so another finisher arriving before
            // delayedLoad runs won't start a second load.
            activity.loadingMore = true
            activity.lifecycleScope.launch { activity.delayedLoad() }
        }
    }
}
