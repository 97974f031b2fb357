package app.ai.sync

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

/** Mirrors the item to the AI sync service as an upsert. */
    suspend fun LibraryFragment.syncItem(
        credentials: IptvCredentials,
        item: IptvItem,
    ) {
        // Uses the same profile key as the fetches, so the item lands under this profile.
        aiSyncClient.syncItem(
            profileId = buildProfileKey(credentials),
            item = item,
            ignored = true,
        )
    }
