package com.example.aiiptvviewer.ui.profiles

import android.widget.Toast
import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.UserProfile

internal suspend fun ProfilesActivity.ProfilesFragment.linkProfile(
    profile: UserProfile,
    repository: AiSyncClient,
    credentials: IptvCredentials,
) {
    // A missing server username falls back to the credentials' sync username, or to an empty
    // string if that is also absent.
    repository.pushWatchState(profile.id, profile.name, profile.isKidsProfile)
        .onSuccess { link ->
            profileStore.updateProfileServerLink(
                profileId = profile.id,
                serverProfileId = link.serverProfileId,
                serverUsername = link.serverUsername ?: credentials.syncServerUsername.orEmpty(),
            )
            Toast.makeText(
                requireContext(),
                "${profile.name} is linked to ${link.serverUsername ?: "the Hub account"}.",
                Toast.LENGTH_SHORT,
            ).show()
            // Rebuilt so the row shows the new linked state.
            buildRows()
        }
        .onFailure { error ->
            Toast.makeText(requireContext(), error.message ?: "Could not link this profile.", Toast.LENGTH_LONG).show()
        }
}
