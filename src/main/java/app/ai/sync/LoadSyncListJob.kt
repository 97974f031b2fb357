/*
 * Fetches the watchlist or history list from the sync client, returning the fallback when
 * credentials are null, the client is unconfigured, or the fetch fails.
 */
package app.ai.sync

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun LibraryFragment.loadSyncList(
        credentials: IptvCredentials?,
        fallback: List<IptvItem>,
    ): List<IptvItem> {
        if (credentials == null) return fallback
        if (!aiSyncClient.isConfigured()) return fallback
        // Every mode other than watchlist maps to history.
        val normalizedSection = if (mode == "watchlist") "watchlist" else "history"
        val result = aiSyncClient.fetchList(
            buildProfileKey(credentials),
            normalizedSection,
            limit = 200,
        )
        return result.getOrDefault(fallback)
    }
