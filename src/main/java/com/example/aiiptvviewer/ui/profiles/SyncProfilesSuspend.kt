/*
 * Reconciles stored server links with the link list the hub returns, updating only local profiles
 * whose server id or username differ. Rows are rebuilt at most once, and a failed fetch returns
 * silently.
 */
package com.example.aiiptvviewer.ui.profiles

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun ProfilesActivity.ProfilesFragment.syncProfiles(
    repository: AiSyncClient,
    credentials: IptvCredentials,
) {
    val settings = repository.fetchProfiles().getOrNull() ?: return
    var changed = false
    settings.forEach { link ->
        val profile = profileStore.loadProfiles().firstOrNull { it.id == link.localProfileId } ?: return@forEach
        // Applies the same fallback as linking, so a null server name matching the credential
        // username does not count as a change.
        val username = link.serverUsername ?: credentials.syncServerUsername.orEmpty()
        if (profile.serverProfileId != link.serverProfileId || profile.serverUsername != username) {
            profileStore.updateProfileServerLink(profile.id, link.serverProfileId, username)
            changed = true
        }
    }
    // One rebuild covers any number of updates; two changed links still trigger a single buildRows
    // call.
    if (changed) buildRows()
}

/** syncProfiles as a launchable block (ProfilesFragment.onCreate). */
class SyncProfilesSuspend(
    private val repository: AiSyncClient,
    private val fragment: ProfilesActivity.ProfilesFragment,
    private val credentials: IptvCredentials,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.syncProfiles(repository, credentials)
}
