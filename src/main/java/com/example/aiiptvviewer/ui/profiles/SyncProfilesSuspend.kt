package com.example.aiiptvviewer.ui.profiles

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials

internal suspend fun ProfilesActivity.ProfilesFragment.syncProfiles(
    repository: AiSyncClient,
    credentials: IptvCredentials,
) {
    // If the settings fail to load, local profiles stay as they are.
    val settings = repository.loadSettings().getOrNull() ?: return
    var changed = false
    settings.forEach { link ->
        val profile = profileStore.loadProfiles().firstOrNull { it.id == link.localProfileId } ?: return@forEach
        val username = link.serverUsername ?: credentials.syncServerUsername.orEmpty()
        if (profile.serverProfileId != link.serverProfileId || profile.serverUsername != username) {
            profileStore.updateProfileServerLink(profile.id, link.serverProfileId, username)
            changed = true
        }
    }
    // Rows are rebuilt only when a stored link actually changed.
    if (changed) buildRows()
}
