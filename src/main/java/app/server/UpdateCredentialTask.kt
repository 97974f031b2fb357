/*
 * Syncs one item under the credentials' profile and passes priority and attachSelf through
 * unchanged, nulls included.
 */
package app.server

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun LocalWebServer.updateCredentialTask(repository: AiSyncClient, credentials: IptvCredentials, item: IptvItem, priority: Int?, attachSelf: Boolean?){
        val profileKey = profileKey(credentials)
        repository.syncItem(profileKey, item, priority, attachSelf).getOrThrow()
}
