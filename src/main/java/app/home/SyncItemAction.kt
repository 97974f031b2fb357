package app.home

import com.example.aiiptvviewer.data.model.IptvItem

internal class SyncItemAction(
    val fragment: MainFragment,
    val item: IptvItem,
    val index: Int,
) {
    suspend operator fun invoke() {
        // Records an impression of this item at position index under the current profile key.
        fragment.aiSyncClient.recordImpression(fragment.buildProfileKey(), item, index)
    }
}
