package app.settings.actions

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun unlinkTmdbFlow(credentials: IptvCredentials, activity: SettingsActivity) {
    val client = AiSyncClient(credentials.syncServerUrl, credentials.syncServerUsername, credentials.syncServerPassword, credentials.syncServerToken)
    val result = client.unlinkTmdb()
    // The pending TMDb token is cleared and the button refreshed whether unlinkTmdb succeeds
    // or fails.
    activity.pendingTmdbToken = null
    activity.updateTmdbLinkButton()
    activity.setBusy(
        result.fold(
            onSuccess = { "TMDb account unlinked. Public metadata enrichment can still work from the server." },
            onFailure = { it.message ?: "Could not unlink TMDb." }
        ),
        false
    )
}

/** The coroutine SettingsPanelBuilder launches: it runs unlinkTmdbFlow (the completion argument is unused). */
class UnlinkTmdbFlow(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = unlinkTmdbFlow(credentials, activity)
}
