/*
 * Pulls the remote watchlist and merges it with local storage only if the same profile is still
 * selected. It refreshes the catalog only when the merge changed the watchlist keys. The fetch,
 * key load, item load and merge run one after another on the IO dispatcher.
 */
package app.home

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class WatchlistSyncCoordinator(
    val fragment: MainFragment,
    val profileId: String,
    val userId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val remoteItems = withContext(Dispatchers.IO) {
                WatchlistFetcher(
                    fragment = fragment,
                    userId = userId,
                )()
            }
            // The merge is skipped if the scope was cancelled or the user switched profiles during
            // the fetch, so remote items are not applied to a different profile.
            val stillSelected = scope.isActive &&
                fragment.profileStore.getCurrentProfile().id == profileId
            if (stillSelected) {
                val beforeCarousel = withContext(Dispatchers.IO) {
                    loadWatchlistKeys(fragment.requireContext())
                }
                val localItems = withContext(Dispatchers.IO) {
                    loadWatchlistItems(fragment.requireContext())
                }
                val afterCarousel = withContext(Dispatchers.IO) {
                    mergeWatchlists(
                        context = fragment.requireContext(),
                        remoteItems = remoteItems,
                        localItems = localItems,
                    )
                }
                // Compares the keys loaded before merging with the value mergeWatchlists returns.
                val carouselChanged = beforeCarousel != afterCarousel
                val shouldRefresh = scope.isActive && carouselChanged
                if (shouldRefresh) {
                    fragment.refreshCatalog(
                        forceRebuild = false,
                    )
                }
            }
        } catch (error: CancellationException) {
            // syncJob is cleared before the cancellation is rethrown, so cancellation still
            // propagates to the caller.
            fragment.syncJob = null
            throw error
        } catch (error: Throwable) {
            // Any other failure is only logged, and execution falls through to clear syncJob.
            Log.d("MainFragment", "Background Hub watchlist pull unavailable; keeping local watchlist", error)
        }
        fragment.syncJob = null
    }
}
