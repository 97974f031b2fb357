/*
 * Pairs this TV with the Hub as a device. It starts a pairing request, tries to approve the code
 * at once unless the Hub auto-approved it, then polls the request until it reaches an ending
 * status, fails to read six times in a row, or runs out of attempts. On approval it stores the
 * returned token, user and URL in the activity's fields and credential store, then refreshes the
 * watchlist and rechecks the connection. Progress goes through activity.setPairingStatus, with
 * true while polling continues and false on every path that ends the flow.
 */
package app.settings.actions

import android.os.Build
import app.hub.AiSyncClient
import app.hub.BaseUrlResolver
import app.hub.HubUrls
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

internal suspend fun hubPairingFlow(credentials: IptvCredentials, activity: SettingsActivity) {
    val client = AiSyncClient(
        serverUrl = credentials.syncServerUrl,
        username = credentials.syncServerUsername,
        password = credentials.syncServerPassword,
        accessToken = credentials.syncServerToken
    )
    // trim drops the trailing space when MODEL is empty, so "X" plus "" gives "X", not "X ".
    val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
    // If the request cannot be started, the message is shown and nothing else runs.
    val start = client.startPairing(deviceName).getOrElse { error ->
        activity.setPairingStatus(error.message ?: "Could not start pairing.", false)
        return
    }

    var approvalError: Throwable? = null
    if (!start.autoApproved) {
        // Try to approve the code right away; if that fails the user approves it manually.
        approvalError = client.approvePairing(start.deviceCode).exceptionOrNull()
    }
    // Approval ends in one of three ways. If approvalError is null (auto-approved, or
    // approvePairing succeeded), the Hub is expected to approve. An "already approved" error is
    // treated as success. Any other error leaves the code for the user to approve by hand.
    val approvalMessage = approvalError?.message.orEmpty()
    val alreadyApprovedOnServer = !start.autoApproved &&
        approvalError != null &&
        approvalMessage.contains("already approved", ignoreCase = true)
    val hubLoggedOutBeforeApproval = !start.autoApproved && approvalError != null && !alreadyApprovedOnServer
    if (hubLoggedOutBeforeApproval) {
        // A failure with a blank message still gets a readable reason.
        val reason = approvalMessage.ifBlank { "automatic approval was unavailable" }
        activity.setPairingStatus(
            "Open ${start.pairingUrl} and approve code ${start.deviceCode}. " +
                "Automatic approval failed: $reason",
            true
        )
    } else {
        activity.setPairingStatus(
            "Hub login verified. Finishing device pairing...",
            true
        )
    }

    // This counts only back-to-back read failures, because a successful poll resets it to 0.
    var consecutiveFailures = 0

    // Allows up to 330 polls. The first poll runs at once unless the user must approve by hand.
    // For example, with a 5-second interval, 330 polls span about 1650 seconds plus request time.
    repeat(330) { attempt ->
        if (attempt > 0 || hubLoggedOutBeforeApproval) {
            // The interval is in seconds, so it is multiplied into milliseconds as a Long. An
            // interval of 0 means no wait.
            delay(start.pollIntervalSeconds * 1_000L)
        }
        // The return statements inside onSuccess and onFailure leave hubPairingFlow itself,
        // because onSuccess, onFailure and repeat are inline.
        val poll = client.fetchPairingStatus(start.deviceCode)
        poll
            .onSuccess { summary ->
                consecutiveFailures = 0
                // Any status other than the four below, such as a pending one, changes nothing,
                // and the loop polls again.
                when (summary.status) {
                    "approved" -> {
                        val token = summary.syncServerToken
                        // If the Hub omits the username, the one already entered is kept.
                        val username = summary.syncServerUsername ?: credentials.syncServerUsername
                        if (token.isNullOrBlank() || username.isNullOrBlank()) {
                            activity.setPairingStatus("Pairing was approved, but the Hub did not return a usable device token.", false)
                            return
                        }
                        // If the Hub returns no URL, or resolveBaseUrl yields null, the current
                        // server URL is kept.
                        val syncUrl = summary.syncServerUrl
                            ?.let(BaseUrlResolver::resolveBaseUrl)
                            ?: credentials.syncServerUrl
                        // A non-HTTPS URL stops the flow before the token or any field is stored.
                        if (!HubUrls.INSTANCE.isHttpsUrl(syncUrl)) {
                            val refused = activity.getString(R.string.pairing_refused_insecure)
                            activity.setPairingStatus(refused, false)
                            return
                        }
                        // The password is blanked both on screen and in the saved copy, because
                        // the device token replaces it.
                        activity.pairedServerToken = token
                        activity.serverUrlInput.setText(syncUrl.orEmpty())
                        activity.serverUsernameInput.setText(username)
                        activity.serverPasswordInput.setText("")
                        val updated = credentials.copy(
                            syncServerUrl = syncUrl,
                            syncServerUsername = username,
                            syncServerPassword = null,
                            syncServerToken = token
                        )
                        activity.credentialStore.saveCredentials(updated)
                        activity.populateFields()
                        activity.setPairingStatus(
                            "Paired as ${summary.displayName ?: username}. Refreshing the Hub watchlist…",
                            true
                        )
                        // A failed watchlist refresh only changes the final note, not the pairing,
                        // which is already saved.
                        val mergeResult = activity.syncHubWatchlist(updated)
                        val watchlistNote = mergeResult.fold(
                            onSuccess = { mergedCount ->
                                " Watchlist synced to this TV ($mergedCount ${if (mergedCount == 1) "item" else "items"})."
                            },
                            onFailure = { " Hub watchlist refresh failed; local watchlist entries were kept." }
                        )
                        activity.setPairingStatus(
                            "Paired as ${summary.displayName ?: username}. " +
                                "AI, sync, TMDb, and social now use this Hub connection." + watchlistNote,
                            false
                        )
                        // The connection check uses the newly saved credentials, not the ones the
                        // flow started with.
                        activity.checkHubConnection(updated)
                        return
                    }
                    "expired" -> {
                        activity.setPairingStatus("Pairing code expired. Start pairing again.", false)
                        return
                    }
                    "cancelled" -> {
                        activity.setPairingStatus("Pairing was cancelled.", false)
                        return
                    }
                    "not_found" -> {
                        activity.setPairingStatus("The Hub could not find this pairing request. Check the Hub URL and try again.", false)
                        return
                    }
                }
            }
            .onFailure {
                consecutiveFailures += 1
                // After six consecutive failed reads, the last error ends the flow.
                if (consecutiveFailures >= 6) {
                    activity.setPairingStatus("Could not read pairing status: ${it.message ?: "network request failed"}", false)
                    return
                }
            }
    }

    // This is reached only when all 330 polls passed without an ending status or a failure limit.
    activity.setPairingStatus("Pairing was not approved before the code expired. Try again or use the displayed approval URL.", false)
}

/** The coroutine SettingsPanelBuilder launches: it runs hubPairingFlow (the completion argument is unused). */
class HubPairingFlow(
    private val credentials: IptvCredentials,
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = hubPairingFlow(credentials, activity)
}
