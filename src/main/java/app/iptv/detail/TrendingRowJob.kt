/*
 * Fetches trending discussion rooms from the AI sync client and appends a "Trending Discussions"
 * row of action cards when the list is non-empty. A failed fetch gives null, and no row is added.
 */
package app.iptv.detail

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.home.IptvItemPresenter
import androidx.leanback.widget.HeaderItem
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem

class TrendingRowJob(private val host: DetailsFragment) {
    suspend fun run() {
        val trendingDiscussions = host.aiSyncClient.fetchDiscussions().getOrNull()
        if (!trendingDiscussions.isNullOrEmpty()) {
            val roomAdapter = ArrayObjectAdapter(IptvItemPresenter())
            // Only the first ten rooms are used, so 25 rooms give 10 cards. Each card's actionKey
            // is SOCIAL_ROOM_ followed by the room id, for example SOCIAL_ROOM_42.
            trendingDiscussions.take(10).forEach { room ->
                roomAdapter.add(
                        IptvItem(
                                title = room.optString("title", "Discussion"),
                                sourceLabel = "Trending Discussion",
                                contentType = ContentType.ACTION,
                                actionKey = "SOCIAL_ROOM_" + room.optString("id")
                        )
                )
            }
            host.rowAdapter.add(ListRow(HeaderItem(35L, "Trending Discussions"), roomAdapter))
        }
    }
}
