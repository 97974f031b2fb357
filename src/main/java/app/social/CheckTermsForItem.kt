/*
 * Opens the watch room for an item through the fragment, and wraps that call as a block launchable
 * in a coroutine scope.
 */
package app.social

import com.example.aiiptvviewer.data.model.IptvItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun checkTermsForItem(fragment: WatchPartyFragment, item: IptvItem) {
    fragment.openRoom(item)
}

/** checkTermsForItem as a launchable block (DeferredAction kind 9). */
class CheckTermsForItem(
    private val fragment: WatchPartyFragment,
    private val item: IptvItem,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope and the continuation passed at construction are unused; only the fragment and item
     * stored at construction matter.
     */
    override suspend fun invoke(scope: CoroutineScope) = checkTermsForItem(fragment, item)
}
