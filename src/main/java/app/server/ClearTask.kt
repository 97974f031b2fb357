/*
 * Fetches suggested users from the social connection on the IO dispatcher.
 */
package app.server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocalWebServer.clearTask(): Any? {
        val socialApi = socialConnection()
        return withContext(Dispatchers.IO) { socialApi.getSuggestedUsers() }
}
