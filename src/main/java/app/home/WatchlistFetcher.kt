/*
 * Fetches up to 200 watchlist items for a user from the sync client and unwraps the result,
 * throwing if the fetch failed.
 */
package app.home

import com.example.aiiptvviewer.data.model.IptvItem

internal class WatchlistFetcher(
    val fragment: MainFragment,
    val userId: String,
) {
    suspend operator fun invoke(): List<IptvItem> = fragment.aiSyncClient
        .fetchList(
            userId = userId,
            type = "watchlist",
            limit = 200,
        ).getOrThrow()
}
