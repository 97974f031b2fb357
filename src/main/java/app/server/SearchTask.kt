/*
 * Builds a recommendation request from the JSON payload, applying defaults to every field, and
 * returns the unwrapped result for the credentials' profile.
 */
package app.server

import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import org.json.JSONObject

internal suspend fun LocalWebServer.searchTask(repository: AiSyncClient, credentials: IptvCredentials, payload: JSONObject): Any? {
        val profileKey = profileKey(credentials)
        val mood = payload.optString("mood", "any")
        val contentType = payload.optString("contentType", "any")
        // A missing or blank query becomes null. For example, {"limit":5} gives mood "any",
        // contentType "any", query null, useWebSearch false and limit 5.
        val query = payload.optString("query").ifBlank { null }
        val useWebSearch = payload.optBoolean("useWebSearch", false)
        val limit = payload.optInt("limit", 40)
        return repository.fetchRecommendations(profileKey, mood, contentType, query, useWebSearch, limit).getOrThrow()
}
