/*
 * Fetches the aiPicks list for the profile key built from the credentials, returning an empty list
 * if the fetch fails.
 */
package app.ai.sync

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun LibraryFragment.fetchSyncCredentials(
        credentials: IptvCredentials,
    ): List<IptvItem> {
        val result = aiSyncClient.fetchList(
            buildProfileKey(credentials), "aiPicks",
        )
        return result.getOrDefault(emptyList())
    }
