/*
 * Runs a manual watchlist sync through activity.syncHubWatchlist and reports the result with
 * setBusy. On success it shows the merged item count. On failure it sorts the error message into
 * an authentication case or a general one.
 */
package app.settings.actions

import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun watchSyncFlow(credentials: IptvCredentials, activity: SettingsActivity) {
    // This gives one Result whether syncHubWatchlist returns a failure or throws.
    val result = runCatching { activity.syncHubWatchlist(credentials) }
        .getOrElse { Result.failure(it) }
    activity.setBusy(
        result.fold(
            onSuccess = { total ->
                "Watch sync complete. " +
                    "Hub watchlist merged ($total ${if (total == 1) "item" else "items"}); " +
                    "upload queued."
            },
            onFailure = { error ->
                when ((error.message ?: "").let { msg ->
                    when {
                        // Sorting is a plain substring check. For example, "HTTP 403" or
                        // "Unauthorized" gives the sign-in message, and "timeout" gives "Watch
                        // sync failed: timeout". A blank message falls back to "Could not read the
                        // Hub watchlist."
                        msg.contains("401") ||
                            msg.contains("403") ||
                            msg.contains("unauthorized", ignoreCase = true) ||
                            msg.contains("authentication", ignoreCase = true) -> "auth_failed"
                        else -> "other"
                    }
                }) {
                    "auth_failed" -> "Hub authentication failed. Check your Hub sign-in or pair this TV, then try again."
                    else -> "Watch sync failed: ${(error.message ?: "").ifBlank { "Could not read the Hub watchlist." }}"
                }
            }
        ),
        false
    )
}

/** The coroutine SettingsPanelBuilder launches: it runs watchSyncFlow (the completion argument is unused). */
class WatchSyncFlow(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = watchSyncFlow(credentials, activity)
}
