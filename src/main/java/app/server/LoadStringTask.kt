/*
 * Sends a friend request for the given username through the social connection on the IO
 * dispatcher.
 */
package app.server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocalWebServer.loadStringTask(username: String): Any? {
        val socialApi = socialConnection()
        return withContext(Dispatchers.IO) { socialApi.sendFriendRequest(username) }
}
