/*
 * Loads the friends list from the social connection on the IO dispatcher.
 */
package app.server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocalWebServer.refreshTask(): Any? {
        val socialApi = socialConnection()
        return withContext(Dispatchers.IO) { socialApi.getFriends() }
}
