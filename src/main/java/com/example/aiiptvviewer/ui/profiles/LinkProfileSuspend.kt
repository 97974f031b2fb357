/*
 * Links a local profile to a server profile on the sync hub, stores the returned link and rebuilds
 * the profile rows. A small callable wrapper lets the same work be launched as a coroutine block.
 * On failure only a toast is shown and the profile store is left untouched.
 */
package com.example.aiiptvviewer.ui.profiles

import android.widget.Toast
import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.UserProfile
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun ProfilesActivity.ProfilesFragment.linkProfile(
    profile: UserProfile,
    repository: AiSyncClient,
    credentials: IptvCredentials,
) {
    // The stored username falls back to the credentials' sync username, then to an empty string,
    // so the store never receives null.
    repository.linkServerProfile(profile.id, profile.name, profile.isKidsProfile)
        .onSuccess { link ->
            profileStore.updateProfileServerLink(
                profileId = profile.id,
                serverProfileId = link.serverProfileId,
                serverUsername = link.serverUsername ?: credentials.syncServerUsername.orEmpty(),
            )
            // The toast uses its own fallback wording when the hub returns no username, separate
            // from the stored fallback.
            Toast.makeText(
                requireContext(),
                "${profile.name} is linked to ${link.serverUsername ?: "the Hub account"}.",
                Toast.LENGTH_SHORT,
            ).show()
            // Rows are rebuilt only after the store update, so the card reflects the new link.
            buildRows()
        }
        .onFailure { error ->
            Toast.makeText(requireContext(), error.message ?: "Could not link this profile.", Toast.LENGTH_LONG).show()
        }
}

/** linkProfile as a launchable block (the Profiles screen's "linkHub:" card). */
class LinkProfileSuspend(
    private val repository: AiSyncClient,
    private val profile: UserProfile,
    private val fragment: ProfilesActivity.ProfilesFragment,
    private val credentials: IptvCredentials,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the work runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.linkProfile(profile, repository, credentials)
}
