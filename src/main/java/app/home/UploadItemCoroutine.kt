package app.home

import com.example.aiiptvviewer.data.model.IptvItem

/**
 * preserveMetadata is always true here. The key comes from the fragment's current profile.
 */
suspend fun uploadItem(service: MainFragment, item: IptvItem) {
        service.aiSyncClient.syncItem(service.buildProfileKey(), item, preserveMetadata = true)
}
