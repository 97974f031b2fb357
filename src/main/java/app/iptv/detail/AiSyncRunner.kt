package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

class AiSyncRunner(
    private val owner: DetailsFragment,
    private val credentials: IptvCredentials,
    private val item: IptvItem,
    private val rating: Int
) {
    suspend fun run() {
        // Sends the rating (1 like, -1 dislike, 0 cleared) with the watch key built from these
        // credentials.
        owner.aiSyncClient.syncItem(DetailsFragment.buildWatchKey(owner, credentials), item, rating)
    }
}
