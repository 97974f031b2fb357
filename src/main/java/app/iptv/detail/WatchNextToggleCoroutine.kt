/*
 * Toggles an item in Watch Next from a DetailsFragment coroutine: repository writes run on the IO
 * dispatcher, and the toast and action refresh run back on the caller's context. Only an addition
 * starts a sync, and only when credentials are given and aiSyncClient is configured.
 */
package app.iptv.detail

import android.widget.Toast
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun DetailsFragment.watchNextToggleCoroutine(credentials: IptvCredentials?, item: IptvItem) {
    if (watchRepository.isInWatchNext(item)) {
        withContext(Dispatchers.IO) { watchRepository.removeFromWatchNext(item) }
        Toast.makeText(requireContext(), "Removed from Watch Next.", Toast.LENGTH_SHORT).show()
        refreshActions(item)
        return
    }
    withContext(Dispatchers.IO) { watchRepository.addToWatchNext(item) }
    Toast.makeText(requireContext(), "Added to Watch Next.", Toast.LENGTH_SHORT).show()
    credentials?.takeIf { aiSyncClient.isConfigured() }?.let { saved ->
        scope.launch { syncItem(saved, item) }
    }
    refreshActions(item)
}
