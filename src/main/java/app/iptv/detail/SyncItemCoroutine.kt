package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

/**
 * Marks the item as next to watch on the hub (its stable key) under the credentials' user id.
 */
internal suspend fun DetailsFragment.syncItem(credentials: IptvCredentials, item: IptvItem) {
    aiSyncClient.markNextWatch(credentials.userId, item.stableKey)
}

/**
 * Tells the hub the item is ignored (the details screen's "Ignore"), under the watch key of these credentials.
 */
internal suspend fun DetailsFragment.ignoreItem(credentials: IptvCredentials, item: IptvItem) {
    aiSyncClient.syncItem(DetailsFragment.buildWatchKey(this, credentials), item, ignored = true)
}
