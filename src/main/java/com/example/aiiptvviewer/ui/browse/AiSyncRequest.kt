package com.example.aiiptvviewer.ui.browse

import com.example.aiiptvviewer.data.model.IptvCredentials

/**
 * A failed catalog search gives an empty list instead of an error.
 */
private class AiSyncRequest(private val activity: LibraryBrowseActivity.LibraryBrowseFragment, private val credentials: IptvCredentials) {
    suspend fun run(): List<CatalogItem> {
        return activity.aiSyncClient.searchCatalog(activity.buildProfileKey(credentials)).getOrDefault(emptyList())
    }
}
