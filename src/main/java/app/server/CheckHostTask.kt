/*
 * Fetches messages for the given room identifier through the social connection on the IO
 * dispatcher, passing 80 as the second argument.
 */
package app.server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocalWebServer.checkHostTask(requestId: String): Any? {
        val socialApi = socialConnection()
        return withContext(Dispatchers.IO) { socialApi.fetchRoomMessages(requestId, 80) }
}
