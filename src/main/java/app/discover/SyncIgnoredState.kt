package app.discover

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity

internal suspend fun forcedPrefetch(
    client: AiSyncClient,
    activity: DiscoveryDeckActivity,
    item: IptvItem,
    forceRefresh: Boolean,
) {
    // The prefetch is keyed by the current session's profile id.
    client.syncItem(activity.session.profileId, item, ignored = forceRefresh)
}
