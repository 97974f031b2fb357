/*
 * Verifies the hub login by requesting auth status. When the server reports ok, it also pulls the
 * server watchlist onto the device. The user name, role, TMDb note and watchlist note are then
 * joined into one message. A failed auth call shows only its exception message, or a fixed text
 * when there is none.
 */
package app.settings.actions

import app.hub.AiSyncClient as HubApi
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Checks the hub server login, then refreshes the watchlist from the server
 * and reports both results.
 */
class ServerLoginCheckJob(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var userName: String
        var role: String
        var tmdbNote: String

        val result = HubApi(
            credentials.syncServerUrl,
            credentials.syncServerUsername,
            credentials.syncServerPassword,
            credentials.syncServerToken
        ).authStatus()
        val status = result.getOrNull()

        // Only status.ok == true counts as success; a null status or ok false takes the error
        // branch.
        val message = if (status?.ok == true) {
            // The name falls back from display name to username, then to the locally stored
            // username, then to a fixed label.
            userName = status.displayName
                ?: status.username
                ?: credentials.syncServerUsername
                ?: "server user"
            role = if (status.isAdmin) "admin" else "viewer"
            tmdbNote = if (status.tmdbLinked) {
                " TMDb linked${status.tmdbUsername?.let { " as $it" }.orEmpty()}."
            } else {
                " TMDb account not linked; server metadata can still work if TMDb is configured there."
            }
            // The watchlist refresh runs only after a successful login check. If the refresh
            // fails, the message still reports a working login.
            val syncResult = activity.syncHubWatchlist(credentials)
            val watchlistNote = if (syncResult.isSuccess) {
                // Example: count 1 gives "(1 item)" and count 3 gives "(3 items)"; a null success
                // value counts as 0.
                val count = syncResult.getOrNull() ?: 0
                " Watchlist synced to this TV ($count item${if (count == 1) "" else "s"})."
            } else {
                " Server watchlist could not be refreshed; local watchlist entries were kept."
            }
            "Server login works as $userName ($role).$tmdbNote$watchlistNote"
        } else {
            result
                .exceptionOrNull()
                ?.message
                ?: "Server did not respond successfully."
        }
        activity.setBusy(message, false)
    }
}
