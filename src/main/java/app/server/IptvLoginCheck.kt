/*
 * Checks IPTV credentials by asking a new Xtream client whether they are authorized. The
 * receiver's state is not used, and the result is returned as Any?.
 */
package app.server

import app.hub.XtreamApiClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocalWebServer.checkIptvLogin(credentials: IptvCredentials): Any? {
        val client = XtreamApiClient(credentials)
        // A new client is built from the credentials on every call, and its authorization check
        // runs on the IO dispatcher.
        return withContext(Dispatchers.IO) { client.isAuthorized() }
}
