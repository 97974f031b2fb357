/*
 * Starts linking a TMDb account through the Hub. It asks the Hub for a request token, records it
 * as the activity's pending token so the link button can change, and opens the returned approval
 * URL in WebSearchActivity with JavaScript enabled. Every outcome is reported through
 * activity.setBusy with false. The user finishes the link later from another action.
 */
package app.settings.actions

import android.content.Intent
import app.hub.AiSyncClient
import app.hub.HubUrls
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import com.example.aiiptvviewer.ui.web.WebSearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun linkTmdbFlow(credentials: IptvCredentials, activity: SettingsActivity) {
    val client = AiSyncClient(credentials.syncServerUrl, credentials.syncServerUsername, credentials.syncServerPassword, credentials.syncServerToken)
    val result = client.requestTmdbToken()
    val token = result.getOrNull()
    // If the request succeeded but the token or URL is blank, there is no exception, so the
    // fallback text is shown.
    if (token == null || token.requestToken.isNullOrBlank() || token.authenticationUrl.isNullOrBlank()) {
        activity.setBusy(result.exceptionOrNull()?.message ?: "Could not start TMDb link.", false)
        return
    }
    // The pending token is set before the URL is checked. It is cleared again below if the URL
    // cannot be normalized.
    activity.pendingTmdbToken = token.requestToken
    activity.updateTmdbLinkButton()
    val url = HubUrls.normalizeUrl(token.authenticationUrl, null)
    if (url == null) {
        activity.pendingTmdbToken = null
        activity.updateTmdbLinkButton()
        activity.setBusy(activity.getString(R.string.tmdb_link_unavailable), false)
        return
    }
    // If starting the activity throws, an "unavailable" message is shown, but the pending token
    // stays set.
    runCatching {
        // Open the TMDb approval page in the in-app browser.
        activity.startActivity(
            Intent(activity, WebSearchActivity::class.java)
                .putExtra("webUrl", url)
                .putExtra("webTitle", "TMDb approval")
                .putExtra("webEnableJavaScript", true)
        )
        activity.setBusy(
            "Approve TMDb in this TV page, then return here and choose Complete TMDb Link.",
            false
        )
    }.onFailure {
        activity.setBusy(activity.getString(R.string.tmdb_link_unavailable), false)
    }
}

/** The coroutine SettingsPanelBuilder launches: it runs linkTmdbFlow (the completion argument is unused). */
class LinkTmdbFlow(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = linkTmdbFlow(credentials, activity)
}
