/*
 * Finds the episodes that belong to the same series as an item. The portal is queried through
 * XtreamApiClient only when both credentials and an item are present. Any exception or empty reply
 * leads to filtering the host's local episode catalog by provider and by parent series id or
 * title. An empty result means neither source matched.
 */
package app.iptv.detail

import app.hub.XtreamApiClient
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

class FindSiblingsJob(
        val credentials: IptvCredentials?,
        val item: IptvItem?,
        private val host: DetailsFragment,
        private val fallbackItem: IptvItem,
) {
    suspend fun run(): List<IptvItem> {
        // Ask the portal for the episodes first; fall back to the local catalog when that yields nothing.
        val seriesItem = item
        val portalSiblings: List<IptvItem> =
                if (credentials != null && seriesItem != null) {
                    // runCatching turns any exception from building the client or fetching
                    // episodes into an empty list, which then triggers the catalog fallback.
                    runCatching {
                        val client = XtreamApiClient(credentials)
                        withContext(IO) { client.getSeriesEpisodes(seriesItem) }
                    }
                            .getOrDefault(emptyList())
                } else {
                    emptyList()
                }

        if (portalSiblings.isEmpty()) {
            // A null item falls back to the fallbackItem given by the caller.
            val current = item ?: fallbackItem
            // For an episode the target is its parent series; any other item is treated as the
            // series itself, so its own streamId and title are used.
            val targetParentId =
                    if (current.contentType == ContentType.EPISODE) current.parentSeriesId
                    else current.streamId
            val targetParentTitle =
                    if (current.contentType == ContentType.EPISODE) current.parentSeriesTitle
                    else current.title
            return host.catalogStore
                    .getAvailableItemsOfType(ContentType.EPISODE)
                    .filter { candidate ->
                        val sameProvider =
                                current.providerAccountId.isNullOrBlank() ||
                                        candidate.providerAccountId.isNullOrBlank() ||
                                        current.providerAccountId.equals(
                                                candidate.providerAccountId,
                                                ignoreCase = true
                                        )
                        // Because && binds tighter than ||, a candidate matches on an exact parent
                        // id or a case-insensitive parent title, and a blank target on either test
                        // skips that test.
                        sameProvider &&
                                (targetParentId?.isNotBlank() == true &&
                                        candidate.parentSeriesId == targetParentId ||
                                        targetParentTitle?.isNotBlank() == true &&
                                                candidate.parentSeriesTitle.equals(
                                                        targetParentTitle,
                                                        ignoreCase = true
                                                ))
                    }
        }
        return portalSiblings
    }
}
