/*
 * Sends one item and its category id to the AI sync client, under a profile key built from the
 * credentials.
 */
package app.ai.sync

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun LibraryFragment.syncItemCoroutine(
    credentials: IptvCredentials,
    item: IptvItem,
    categoryId: Int,
) {
    aiSyncClient.syncItem(buildProfileKey(credentials), item, categoryId)
}
