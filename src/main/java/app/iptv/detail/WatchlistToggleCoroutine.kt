/*
 * Toggles an item on the watchlist from a DetailsFragment coroutine: removal is one IO write, and
 * an addition passes the available catalogue items so the repository can return an enriched copy
 * of the item.
 */
package app.iptv.detail

import android.widget.Toast
import app.hub.TraktApi
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun DetailsFragment.watchlistToggleCoroutine(item: IptvItem) {
    if (watchRepository.isInWatchlist(item)) {
        withContext(Dispatchers.IO) { watchRepository.removeFromWatchlist(item) }
        Toast.makeText(requireContext(), "Removed from watchlist.", Toast.LENGTH_SHORT).show()
        refreshActions(item)
        return
    }
    val metadataEnrichedItem = withContext(Dispatchers.IO) { watchRepository.addToWatchlist(item, catalogStore.getAvailableItems(), "Details") }
    // The matched message appears only when the enriched copy is playable and the original item
    // was not.
    val message = if (metadataEnrichedItem.isPlayable && !item.isPlayable) {
        "Added to watchlist and matched to stream."
    } else {
        "Added to watchlist."
    }
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    // If saved credentials exist, a Trakt detail fetch for the enriched item is launched without
    // waiting for it.
    PreferencesStore(requireContext(), 4).getCredentials()?.let { saved ->
        scope.launch { TraktApi(saved).fetchDetails(metadataEnrichedItem) }
    }
    // Refreshes actions with the original item, not the enriched copy.
    refreshActions(item)
}
