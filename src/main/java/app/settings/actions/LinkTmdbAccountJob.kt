/*
 * Finishes linking a TMDb account by sending the session id to the hub server with the stored sync
 * credentials. The outcome is reported through the activity's busy message.
 */
package app.settings.actions

import app.hub.AiSyncClient as HubApi
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Completes the TMDb link on the hub server and reports the outcome.
 */
class LinkTmdbAccountJob(
    private val credentials: IptvCredentials,
    private val sessionId: String,
    private val activity: SettingsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = HubApi(
            credentials.syncServerUrl,
            credentials.syncServerUsername,
            credentials.syncServerPassword,
            credentials.syncServerToken
        ).createTmdbSession(sessionId)
        val status = result.getOrNull()
        // A successful call whose status is not linked is handled like a failure; with no
        // exception, the generic message is shown.
        if (status?.tmdbLinked == true) {
            // The pending token is cleared only on a confirmed link, so a failed attempt keeps it.
            activity.pendingTmdbToken = null
            activity.updateTmdbLinkButton()
            // Example: tmdbUsername "viewer1" gives "TMDb linked as viewer1."; a null username
            // gives "TMDb linked.".
            activity.setBusy("TMDb linked${status.tmdbUsername?.let { " as $it" }.orEmpty()}.", false)
        } else {
            activity.setBusy(result.exceptionOrNull()?.message ?: "TMDb link was not completed.", false)
        }
    }
}
