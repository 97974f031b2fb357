/*
 * Returns the social connection's room presence for the given item.
 */
package app.server

import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun LocalWebServer.markItemTask(item: IptvItem): Any? {
        val socialApi = socialConnection()
        return socialApi.getRoomPresence(item)
}
