package app.home

import com.example.aiiptvviewer.data.model.IptvItem

/**
 * Uploads the item as ignored (the home menu's "Ignore" action). The key comes from the fragment's current profile.
 */
suspend fun uploadItem(service: MainFragment, item: IptvItem) {
        service.aiSyncClient.syncItem(service.buildProfileKey(), item, ignored = true)
}
