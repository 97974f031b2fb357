/*
 * Saves an item off the main thread, confirms with a toast, and reloads when the watchlist is
 * shown.
 */
package app.ai.sync

import android.widget.Toast
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LibraryFragment.addToWatchlist(item: IptvItem) {
        val saved: IptvItem = runOn(Dispatchers.IO, SaveItemContinuation(this, item, null))
        // The matched message shows only when the saved copy is playable but the passed item was
        // not.
        Toast.makeText(
            requireContext(),
            if (saved.isPlayable && !item.isPlayable) "Added to watchlist and matched to stream"
            else "Added to watchlist",
            Toast.LENGTH_SHORT,
        ).show()
        if (mode == "watchlist") {
            restartLoading()
        }
    }
