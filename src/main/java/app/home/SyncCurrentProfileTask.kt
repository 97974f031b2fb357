/*
 * Handles a sync request for the current profile. It pushes a watch snapshot only when the sync
 * client is configured, asks the Trakt client for details on watchlist items, then shows a long
 * toast.
 */
package app.home

import android.widget.Toast

internal class SyncCurrentProfileTask(
    private val fragment: MainFragment,
) {
    suspend operator fun invoke() {
        if (fragment.aiSyncClient.isConfigured()) {
            val payload = fragment.watchRepository.buildSnapshotJson(
                userId = fragment.credentials.userId,
                deviceName = fragment.credentials.syncServerUsername,
            )
            fragment.aiSyncClient.pushWatchSnapshot(payload)
        }
        // This runs whether or not sync is configured, and take(20) limits detail fetches to the
        // first twenty watchlist items.
        fragment.watchRepository.getWatchlistItems().take(20).forEach { item ->
            fragment.traktApiClient.fetchDetails(item)
        }
        Toast.makeText(
            fragment.requireContext(),
            "Sync requested for current profile.",
            Toast.LENGTH_LONG,
        ).show()
    }

}
