/*
 * Syncs the item as not ignored, only when a configured client exists.
 */
package app.discover

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun prefetchIfConfigured(client: AiSyncClient?, key: String, item: IptvItem) {
    client?.takeIf { it.isConfigured() }?.syncItem(key, item, ignored = false)
}
