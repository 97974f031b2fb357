/*
 * Removes a profile's link on the hub by its remote id. On success it clears the server id and
 * username on the matching local profile, shows a toast and rebuilds the rows, while on failure it
 * only shows an error toast. The wrapper class makes this launchable as a coroutine block.
 */
package com.example.aiiptvviewer.ui.profiles

import android.widget.Toast
import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.UserProfile
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun ProfilesActivity.ProfilesFragment.unlinkProfile(
    profile: UserProfile,
    repository: AiSyncClient,
    remoteProfileId: String,
) {
    repository.unlinkServerProfile(remoteProfileId).onSuccess {
        // Clear the server link on the matching local profile
        val profileId = profile.id
        // Mapping the full list keeps every other profile unchanged, so the whole list can be
        // saved back in one call.
        val updated = profileStore.loadProfiles().map {
            if (it.id == profileId) it.copy(serverProfileId = null, serverUsername = null) else it
        }
        // Saving happens only if the profile still exists locally; if it is gone, the store is
        // left as is, yet the toast and rebuild still run.
        if (updated.firstOrNull { it.id == profileId } != null) {
            profileStore.saveProfiles(updated)
        }
        Toast.makeText(
            requireContext(),
            "${profile.name} was unlinked from the Hub account.",
            Toast.LENGTH_SHORT,
        ).show()
        buildRows()
    }.onFailure { error ->
        Toast.makeText(requireContext(), error.message ?: "Could not unlink this profile.", Toast.LENGTH_LONG).show()
    }
}

/** unlinkProfile as a launchable block (the Profiles screen's "unlinkHub:" card). */
class UnlinkProfileSuspend(
    private val repository: AiSyncClient,
    private val remoteProfileId: String,
    private val fragment: ProfilesActivity.ProfilesFragment,
    private val profile: UserProfile,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the work runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.unlinkProfile(profile, repository, remoteProfileId)
}
