/*
 * A singleton whose JvmStatic members let Java call the browse extensions as static methods.
 * isComplete, findMatch and mergeItems wrap hasPlayableUrl, findLocalPlayableMatch and
 * mergePlaybackMetadata. enqueueRefresh schedules unique work under REFRESH_WORK. The order is
 * isComplete, then findMatch, and mergeItems only on a non-null result, since its local parameter
 * is non-null.
 */
package app.catalog

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.browse.findLocalPlayableMatch
import app.browse.hasPlayableUrl
import app.browse.mergePlaybackMetadata
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.sync.CatalogRefreshWorker
import java.util.Locale

/**
 * The catalog refresh on demand, and the matching of items from elsewhere (hub, search) with the
 * local catalog.
 */
object CatalogRefresher {
    /**
     * Every enqueue uses this one unique-work name, so all refresh requests collide on it.
     */
    const val REFRESH_WORK = "catalog_refresh"

    // Queues one CatalogRefreshWorker run now (offline, the worker's transport failure asks for a
    // retry); a refresh already queued or running is kept rather than started twice.
    @JvmStatic
    fun enqueueRefresh(context: Context) {
        val request = OneTimeWorkRequestBuilder<CatalogRefreshWorker>().build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniqueWork(REFRESH_WORK, ExistingWorkPolicy.KEEP, request)
    }

    // Letters and digits of the title in lower case, so "The Movie!" and "the movie" are one title.
    @JvmStatic
    fun normalizeTitle(title: String): String = title.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }

    // An item that can be played as it is needs no catalog match.
    @JvmStatic
    fun isComplete(item: IptvItem): Boolean = item.hasPlayableUrl()

    // The first playable catalog item that is the same title as item, or null.
    @JvmStatic
    fun findMatch(catalog: List<IptvItem>, item: IptvItem): IptvItem? = catalog.findLocalPlayableMatch(item)

    // item made playable from the catalog's copy (stream, provider; artwork where missing).
    @JvmStatic
    fun mergeItems(item: IptvItem, local: IptvItem): IptvItem = item.mergePlaybackMetadata(local)
}
