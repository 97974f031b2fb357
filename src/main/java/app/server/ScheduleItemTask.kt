/*
 * Creates a party for the item and room type with the given members on the IO dispatcher,
 * including an optional scheduled time.
 */
package app.server

import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun LocalWebServer.scheduleItemTask(item: IptvItem, roomType: String, payload: JSONObject, memberUsernames: List<String>): Any? {
        val socialApi = socialConnection()
        // optString returns an empty string for a missing key, so both a missing value and a blank
        // value become null.
        val scheduledFor = payload.optString("scheduledFor").ifBlank { null }
        return withContext(Dispatchers.IO) {
            socialApi.createParty(item, roomType, scheduledFor, memberUsernames)
        }
}
