/*
 * Fetches the hub server status and turns it into one of four connection states for the settings
 * screen. Each run carries a requestId, and its result is applied only if that still equals the
 * activity's hubCheckCounter. Credentials may be null; then null values reach the client and the
 * resolved URL yields NOT_CONFIGURED.
 */
package app.settings.actions

import app.hub.ConnectionState
import app.hub.AiSyncClient as HubApi
import app.hub.Presentation
import app.hub.ProbeResult
import app.hub.BaseUrlResolver
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Queries the hub server status and shows the resulting connection state.
 * The result is dropped if a newer check was started in the meantime.
 */
class RefreshHubStatusJob(
    private val credentials: IptvCredentials?,
    private val requestId: Int,
    private val activity: SettingsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = HubApi(
            credentials?.syncServerUrl,
            credentials?.syncServerUsername,
            credentials?.syncServerPassword,
            credentials?.syncServerToken
        ).fetchServerStatus()

        // This is checked after the network call returns, because the counter may have moved while
        // the job was suspended.
        if (requestId != activity.hubCheckCounter) return

        val status = result.getOrNull()
        // A failed fetch leaves probe null, which maps to OFFLINE below when a server URL is
        // configured.
        val probe = status?.let {
            ProbeResult(
                it.authStatus?.displayName ?: it.authStatus?.username,
                it.authenticated
            )
        }

        val serverUrl = BaseUrlResolver.resolveBaseUrl(credentials?.syncServerUrl)
        // A missing URL wins over any status; after that, authentication decides the state.
        // Example: a resolved URL with authenticated false gives SIGN_IN_REQUIRED.
        val presentation = if (serverUrl == null) {
            Presentation(ConnectionState.NOT_CONFIGURED, null)
        } else if (probe != null) {
            if (probe.authenticated) {
                Presentation(ConnectionState.CONNECTED, serverUrl)
            } else {
                Presentation(ConnectionState.SIGN_IN_REQUIRED, serverUrl)
            }
        } else {
            Presentation(ConnectionState.OFFLINE, serverUrl)
        }
        // Uses the same fallback as the probe: display name, then username, else null.
        val displayName = status?.authStatus?.displayName ?: status?.authStatus?.username
        activity.updateHubStatus(presentation, displayName)
    }
}
