/*
 * Runs as a suspend block on a coroutine scope. The network fetches and the file write happen on
 * Dispatchers.IO, and the toast and the redraw follow on the caller's dispatcher.
 */
package app.live

import android.widget.Toast
import app.epg.EpgCache
import app.hub.XtreamApiClient
import com.example.aiiptvviewer.data.model.EpgProgram
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.live.LiveGuideActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * "Refresh Now/Next EPG" of the live guide: fetches the provider's short EPG for the first 40
 * channels, replaces epg_cache.jsonl with the result and redraws the guide. A channel whose
 * fetch fails keeps no entries; the guide then shows its placeholder slot.
 */
class RefreshNowNext(
    private val credentials: IptvCredentials,
    private val channels: List<IptvItem>,
    private val activity: LiveGuideActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val programs = withContext(Dispatchers.IO) {
            val client = XtreamApiClient(credentials)
            // Channels are fetched one after another, and runCatching drops any exception for a
            // channel, so one failure never stops the rest.
            val fetched = channels.take(40).flatMap { channel ->
                runCatching { client.getShortEpg(channel) }.getOrDefault(emptyList<EpgProgram>())
            }
            synchronized(EpgCache.LOCK) {
                // The file is rewritten whole, one JSON line per program, while EpgCache.LOCK is
                // held; an empty result leaves an empty file.
                activity.epgStore.cacheFile.writeText(fetched.joinToString("") { EpgCache.toJson(it).toString() + "\n" })
            }
            fetched
        }
        Toast.makeText(activity, "Loaded ${programs.size} programs.", Toast.LENGTH_SHORT).show()
        activity.renderGuide()
    }
}
