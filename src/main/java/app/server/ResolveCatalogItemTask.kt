/*
 * Reads a catalog key and a room type from the request parameters and searches rooms with them on
 * the IO dispatcher.
 */
package app.server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocalWebServer.resolveCatalogItemTask(params: Map<String, Any>): Any? {
        val socialApi = socialConnection()
        // "catalogKey" wins when present; otherwise "catalogItemId" is used, and null goes through
        // when both are absent.
        val entityKey = params["catalogKey"] as String? ?: params["catalogItemId"] as String?
        val roomType = params["roomType"] as String?
        return withContext(Dispatchers.IO) { socialApi.searchRooms(entityKey, roomType) }
}
