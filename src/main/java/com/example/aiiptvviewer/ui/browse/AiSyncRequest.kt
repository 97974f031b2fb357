/*
 * Fetches the AI list for the fragment's sync account built from the credentials, and returns an
 * empty list if the fetch fails.
 */
package com.example.aiiptvviewer.ui.browse

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

private class AiSyncRequest(private val activity: LibraryBrowseActivity.LibraryBrowseFragment, private val credentials: IptvCredentials) {
    suspend fun run(): List<IptvItem> {
        return activity.aiSyncClient.fetchList(activity.syncAccount(credentials)).getOrDefault(emptyList())
    }
}
