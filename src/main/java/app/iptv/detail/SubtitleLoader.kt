/*
 * Asks the Xtream server for the item's VOD info and copies info.subtitles into the item's
 * subtitleUrl.
 */
package app.iptv.detail

import app.hub.XtreamApiClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubtitleLoader(
    private val credentials: IptvCredentials,
    private val item: IptvItem
) {
    suspend fun load() {
        // Any exception from building the client, the network call or reading the JSON becomes
        // null here.
        val subtitlesUrl = runCatching {
            val client = XtreamApiClient(credentials)
            val json = withContext(Dispatchers.IO) {
                client.getVodInfo(item.streamId)
            }
            json.optJSONObject("info")?.optString("subtitles")
        }.getOrNull()

        // A null, empty or blank value leaves the existing subtitleUrl as it is; org.json's
        // optString yields an empty string when the key is absent.
        if (!subtitlesUrl.isNullOrBlank()) {
            item.subtitleUrl = subtitlesUrl
        }
    }
}
