/*
 * Pushes the watch snapshot to the hub when that client is configured, then makes Trakt calls
 * chosen by watchlist membership and progress, and ends with a toast.
 */
package app.iptv.detail

import android.widget.Toast
import app.hub.TraktApi
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import org.json.JSONObject

class WatchSyncRequester(
    private val owner: DetailsFragment,
    private val snapshot: JSONObject,
    private val credentials: IptvCredentials,
    private val item: IptvItem
) {
    suspend fun sync() {
        if (owner.aiSyncClient.isConfigured()) {
            owner.aiSyncClient.pushWatchSnapshot(snapshot)
        }
        
        val traktRepo = TraktApi(credentials)
        if (owner.watchRepository.isInWatchlist(item)) {
            traktRepo.fetchDetails(item)
        }
        // Items that are finished or nearly finished are reported as well.
        if (item.completed || item.progressPercent >= 90) {
            // For example, an unfinished item at 89 percent skips this call and one at 90 makes
            // it; this check is separate from the watchlist check, so both calls can run.
            traktRepo.searchOnline(item)
        }
        
        // An exception from any earlier call propagates and skips this toast.
        Toast.makeText(owner.requireContext(), "Sync requested.", Toast.LENGTH_SHORT).show()
    }
}
