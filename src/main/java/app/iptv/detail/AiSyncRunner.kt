package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

class AiSyncRunner(
    private val owner: DetailsFragment,
    private val credentials: IptvCredentials,
    private val item: IptvItem,
    private val positionMs: Int
) {
    suspend fun run() {
        // Sends the playback position in milliseconds with the watch key built from these
        // credentials.
        owner.aiSyncClient.askAssistant(owner.buildWatchKey(credentials), item, positionMs)
    }
}
