/*
 * A single suspend helper that forwards item and the ignored flag to client.syncItem and returns
 * nothing itself. It must be called from a coroutine.
 */
package app.discover

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity

internal suspend fun syncIgnoredState(
    client: AiSyncClient,
    activity: DiscoveryDeckActivity,
    item: IptvItem,
    ignored: Boolean,
) {
    // The item's ignored flag is keyed by the current session's profile id.
    client.syncItem(activity.session.profileId, item, ignored = ignored)
}
