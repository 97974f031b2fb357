/*
 * Tests the IPTV login by asking the Xtream client whether the credentials are authorized, running
 * that call on the IO dispatcher.
 */
package app.settings.actions

import app.hub.XtreamApiClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the IPTV login and shows the outcome; on failure the exception
 * message is shown when there is one.
 */
class TestIptvLoginJob(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Client construction is inside runCatching too, so a constructor failure becomes a failed
        // result instead of escaping the job.
        val result = runCatching {
            val api = XtreamApiClient(credentials)
            withContext(Dispatchers.IO) {
                api.isAuthorized()
            }
        }
        // Both a false answer and an exception land here. False carries no exception, so the
        // string resource is shown.
        val message = if (result.getOrDefault(false)) {
            "IPTV login works."
        } else {
            result.exceptionOrNull()?.message
                ?: activity.getString(2131886264)
        }
        activity.setBusy(message, false)
    }
}
