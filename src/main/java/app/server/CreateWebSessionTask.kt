/*
 * Sends the given username and password, along with a generated device id, through the social
 * connection and returns the result or null.
 */
package app.server

internal suspend fun LocalWebServer.createWebSessionTask(username: String, password: String): Any? {
        val socialApi = socialConnection()
        // The id is built from the current millisecond clock, so calls made at different times
        // carry different ids.
        val deviceId = "android-web-${System.currentTimeMillis()}"
        return socialApi.sendRoomMessageOrNull(username, password, deviceId)
}
