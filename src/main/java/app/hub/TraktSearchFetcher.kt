/*
 * Holds the fields of one filtered search and passes them unchanged to
 * AiSyncClient.searchWithFilters. From each entry in the result it keeps only the IptvItem.
 */
package app.hub

import com.example.aiiptvviewer.data.model.IptvItem
import org.json.JSONObject

class TraktSearchFetcher(
    private val api: AiSyncClient,
    private val query: String,
    private val mediaType: String,
    private val sortOrder: String?,
    private val language: String,
    private val includeAdult: Boolean,
    private val page: Int,
    private val region: String?,
    private val genre: String?,
    private val filters: JSONObject?,
    private val genres: List<String>,
    private val years: List<String>,
    private val ratingRanges: List<String>,
    private val advancedQuery: String?,
    private val sources: List<String>
) {
    /**
     * A failed Result passes through map untouched. On success the items list is unwrapped to its
     * item fields in the same order.
     */
    suspend fun fetch(): Result<List<IptvItem>> {
        return api.searchWithFilters(
            query = query,
            mediaType = mediaType,
            sortOrder = sortOrder,
            language = language,
            includeAdult = includeAdult,
            page = page,
            region = region,
            genre = genre,
            filters = filters,
            genres = genres,
            years = years,
            ratingRanges = ratingRanges,
            advancedQuery = advancedQuery,
            sources = sources
        ).map { result -> result.items.map { it.item } }
    }
}
