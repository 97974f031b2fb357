/*
 * Runs a natural-language search for the title, scoped to the profile that the credentials map to,
 * and returns the unwrapped result.
 */
package app.server

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import org.json.JSONObject

internal suspend fun LocalWebServer.limitedFetchTask(repository: AiSyncClient, credentials: IptvCredentials, title: String, payload: JSONObject): Any? {
        val profileKey = profileKey(credentials)
        // If "limit" is missing or not numeric, 10 is used.
        val limit = payload.optInt("limit", 10)
        // getOrThrow rethrows a failed Result, so the caller sees the exception itself rather than
        // a Result value.
        return repository.naturalSearch(profileKey, title, limit).getOrThrow()
}
