/*
 * Deletes the hub account on the server using the stored sync URL, username, password and token,
 * then updates the settings screen according to the result. On success the sync fields are wiped
 * from the saved credentials and the dialog is dismissed. On failure only the confirm button and
 * password field are turned back on, so the user can retry from the same dialog. The job is a
 * suspend function of a CoroutineScope, and the caller launches it.
 */
package app.settings.actions

import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import app.hub.AiSyncClient as HubApi
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the hub account on the server. On success the stored hub settings
 * are cleared; on failure the dialog controls are enabled again.
 */
class DeleteHubAccountJob(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity,
    private val dialog: AlertDialog,
    private val confirmButton: Button,
    private val passwordField: EditText
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = HubApi(
            credentials.syncServerUrl,
            credentials.syncServerUsername,
            credentials.syncServerPassword,
            credentials.syncServerToken
        ).deleteAccount()

        if (result.isSuccess) {
            // The credentials are reloaded instead of reusing the constructor copy, so other saved
            // settings are written back unchanged and only the four sync fields become null. If
            // nothing is stored, nothing is saved.
            activity.credentialStore.loadCredentials()?.let { existing ->
                activity.credentialStore.saveCredentials(
                    existing.copy(
                        syncServerUrl = null,
                        syncServerUsername = null,
                        syncServerPassword = null,
                        syncServerToken = null
                    )
                )
            }
            dialog.dismiss()
            activity.setBusy("Hub account deleted. Local IPTV and Trakt settings remain on this TV.", false)
            // This runs after the save, so the form shows the cleared hub fields.
            activity.populateFields()
        } else {
            confirmButton.isEnabled = true
            passwordField.isEnabled = true
            activity.setBusy(result.exceptionOrNull()?.message ?: "Account deletion failed.", false)
        }
    }
}
