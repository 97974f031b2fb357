/*
 * Pushes the payload as a watch snapshot and rethrows any failure.
 */
package app.server

import app.hub.AiSyncClient
import org.json.JSONObject

internal suspend fun LocalWebServer.saveParamsTask(repository: AiSyncClient, payload: JSONObject){
        repository.pushWatchSnapshot(payload).getOrThrow()
}
