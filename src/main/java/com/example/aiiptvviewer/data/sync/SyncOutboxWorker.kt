/*
 * Sends pending sync records from a local outbox to the AI sync server as a background WorkManager
 * job. doWork reads the oldest records under the outbox lock and sends each one according to its
 * kind. A sent record is removed, and a failed one has its attempt count raised. Discovery
 * decisions go through handleDiscoveryDecision and are marked shown in preferences once they are
 * sent. requestSync queues each drain under one unique work name.
 */
package com.example.aiiptvviewer.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.hub.AiSyncClient
import app.prefs.PreferencesStore
import app.sync.OutboxRecord
import app.sync.SyncOutbox
import org.json.JSONObject

class SyncOutboxWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // With no stored credentials, or with a client that reports itself unconfigured, the job
        // fails at once without retrying, and every record stays in the outbox.
        val credentials = PreferencesStore(applicationContext, 4).loadCredentials() ?: return Result.failure()
        val api = AiSyncClient(
            credentials.syncServerUrl,
            credentials.syncServerUsername,
            credentials.syncServerPassword,
            credentials.syncServerToken
        )
        if (!api.isConfigured()) return Result.failure()
        val outbox = SyncOutbox(applicationContext)
        // Only the snapshot read is held under the shared lock. A run sends at most 50 records,
        // oldest createdAt first, and the rest stay queued.
        val records = synchronized(SyncOutbox.lock) {
            outbox.readAll()
                .sortedWith(compareBy<OutboxRecord> { it.createdAt })
                .take(50.coerceIn(1, 200))
        }
        var anyFailuresNeedingRetry = false
        records.forEach { record ->
            val json = runCatching { JSONObject(record.payload) }.getOrNull()
            // A payload that is not valid JSON can never be sent, so it is dropped rather than
            // counted as a failure.
            if (json == null) {
                outbox.remove(record.id)
                return@forEach
            }
            // Kinds other than the three known ones count as sent, so the record is removed
            // without a network call.
            val result = when (record.kind) {
                "watch_event" -> api.pushWatchEvent(json)
                "watch_snapshot" -> api.pushWatchSnapshot(json)
                "discovery_decision" -> handleDiscoveryDecision(api, json)
                else -> kotlin.Result.success(Unit)
            }
            result.fold(
                onSuccess = {
                    outbox.remove(record.id)
                    if (record.kind == "discovery_decision") {
                        // The decision is marked shown only when the payload has both a non-blank
                        // profileId and a non-blank eventId.
                        val profileId = json.nonBlank("profileId")
                        val eventId = json.nonBlank("eventId")
                        if (profileId != null && eventId != null) {
                            PreferencesStore(applicationContext, 2).markDecisionShown(profileId, eventId)
                        }
                    }
                },
                onFailure = {
                    outbox.incrementAttempts(record.id)
                    anyFailuresNeedingRetry = true
                }
            )
        }
        // runAttemptCount starts at 0, so a run with failures asks for a retry while the count is
        // below 6, and the run where it reaches 6 ends in failure; failed records stay in the
        // outbox.
        return if (anyFailuresNeedingRetry && runAttemptCount < 6) {
            Result.retry()
        } else if (!anyFailuresNeedingRetry) {
            // Every record was delivered, or there was none.
            Result.success()
        } else {
            Result.failure()
        }
    }

    /**
     * profileId, catalogItemId (or stableKey if that is missing) and action are required, and a
     * missing one gives a failure result, which doWork counts as a failure needing retry. Other
     * text fields become null when absent or blank.
     */
    suspend fun handleDiscoveryDecision(api: AiSyncClient, json: JSONObject): kotlin.Result<Any?> {
        val profileId = json.nonBlank("profileId") ?: return kotlin.Result.failure(IllegalArgumentException("Discovery decision is missing profileId"))
        val catalogItemId = json.nonBlank("catalogItemId") ?: json.nonBlank("stableKey")
            ?: return kotlin.Result.failure(IllegalArgumentException("Discovery decision is missing catalogItemId"))
        val action = json.nonBlank("action") ?: return kotlin.Result.failure(IllegalArgumentException("Discovery decision is missing action"))
        val metadata = json.optJSONObject("metadata")
        val mode = json.nonBlank("mode")
        val reasonCode = json.nonBlank("reasonCode")
        val reasonText = json.nonBlank("reasonText")
        val sessionId = json.nonBlank("sessionId")
        val surface = json.nonBlank("surface")
        val recommendationId = json.nonBlank("recommendationId")
        // expiresAt is sent only when the key exists and is not JSON null.
        val expiresAt = if (json.has("expiresAt") && !json.isNull("expiresAt")) json.optLong("expiresAt") else null
        return api.sendFeedbackDetailed(
            profileId = profileId,
            catalogItemId = catalogItemId,
            action = action,
            mode = mode,
            reasonCode = reasonCode,
            reasonText = reasonText,
            sessionId = sessionId,
            surface = surface,
            recommendationId = recommendationId,
            expiresAt = expiresAt,
            metadata = metadata
        )
    }

    private fun JSONObject.nonBlank(name: String): String? = optString(name).takeIf { it.isNotBlank() }

    companion object {
        const val SYNC_WORK = "sync_outbox"

        // Queues a drain of the outbox after any drain already queued or running, so a record
        // enqueued while one runs is still sent (a failed send is retried by the worker).
        @JvmStatic
        fun requestSync(context: Context) {
            val request = OneTimeWorkRequestBuilder<SyncOutboxWorker>().build()
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(SYNC_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
