package app.ai.sync

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

/** Mirrors the item to the AI sync service as an upsert. */
    private suspend fun LibraryFragment.syncItem(
        credentials: IptvCredentials,
        item: IptvItem,
    ) {
        // Uses the same profile key as the fetches, so the item lands under this profile.
        aiSyncClient.postItem(
            profileKey = buildProfileKey(credentials),
            item = item,
            upsert = true,
        )
    }
