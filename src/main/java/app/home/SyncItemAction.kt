/*
 * Records a single local "home" impression for an item, turning its zero-based index into a
 * one-based position, so index 0 is sent as 1.
 */
package app.home

import app.hub.RecommendationImpressionItem
import com.example.aiiptvviewer.data.model.IptvItem

internal class SyncItemAction(
    val fragment: MainFragment,
    val item: IptvItem,
    val index: Int,
) {
    suspend operator fun invoke() {
        fragment.aiSyncClient.sendImpressions(fragment.buildProfileKey(), "home", listOf(RecommendationImpressionItem(item.stableKey, item.stableKey, null, null, index + 1, "local", null, null, null, null)))
    }
}
