/*
 * Sends the item to the AI sync client under a profile id built from the host and credentials; the
 * call's result is not checked.
 */
package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

class AiSyncItemJob(
        private val host: DetailsFragment,
        private val credentials: IptvCredentials,
        private val item: IptvItem,
) {
    suspend fun run() {
        host.aiSyncClient.syncItem(
                profileId = DetailsFragment.buildWatchKey(host, credentials),
                item = item
        )
    }
}
