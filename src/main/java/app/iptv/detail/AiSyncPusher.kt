package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvItem

class AiSyncPusher(
    private val owner: DetailsFragment,
    private val item: IptvItem,
    private val reason: String,
    private val reportId: String
) {
    suspend fun push() {
        // Sends the content report saved locally under reportId to the hub.
        owner.aiSyncClient.sendComplianceReport(item, reason, reportId)
    }
}
