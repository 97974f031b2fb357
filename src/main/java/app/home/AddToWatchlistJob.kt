package app.home

import android.widget.Toast
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddToWatchlistJob(
    private val host: MainFragment,
    private val item: IptvItem,
) {
    // Adds the item to the watchlist off the main thread, then reports the result and refreshes the catalog.
    suspend fun run() {
        // Matching runs on the IO dispatcher. The toast and the refresh run afterward on the
        // calling context.
        val matched = withContext(Dispatchers.IO) {
            matchToStream(host, item)
        }
        // The longer message appears only when matching yields a playable stream for an item that
        // was not playable before.
        val str = if (matched.isPlayable && !item.isPlayable) {
            "Added to watchlist and matched to stream"
        } else {
            "Added to watchlist"
        }
        Toast.makeText(host.requireContext(), str, Toast.LENGTH_SHORT).show()
        host.refreshCatalog(false)
    }

}

// Adds the item to the local watchlist, matched to a playable stream of the catalog when one exists.
internal fun matchToStream(host: MainFragment, item: IptvItem): IptvItem =
    host.watchRepository.addToWatchlist(item, host.catalogStore.getAvailableItems(), "Home")
