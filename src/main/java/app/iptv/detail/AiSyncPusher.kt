package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvItem

class AiSyncPusher(
    private val owner: DetailsFragment,
    private val item: IptvItem,
    private val userId: String,
    private val deviceId: String
) {
    suspend fun push() {
        // Records a view of this item for this user and device.
        owner.aiSyncClient.logItemView(item, userId, deviceId)
    }
}
