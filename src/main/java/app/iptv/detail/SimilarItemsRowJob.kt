/*
 * Fetches similar-item data for the current item from the AI sync client, has the host build cards
 * from it on the IO dispatcher, and appends a poster row titled after the item when any cards
 * result.
 */
package app.iptv.detail

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.home.CardStyle
import app.home.IptvCardPresenter
import androidx.leanback.widget.HeaderItem
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

class SimilarItemsRowJob(
        private val host: DetailsFragment,
        private val credentials: IptvCredentials,
        private val item: IptvItem,
) {
    suspend fun run() {
        // A failed fetch becomes null, and that null is still handed to buildSimilarItems.
        val tmdbCollections =
                host.aiSyncClient.fetchSimilarItems(
                        userId = credentials.userId,
                        watchKey = item.stableKey
                ).getOrNull()
        val similarItems = withContext(IO) { host.buildSimilarItems(tmdbCollections) }
        // If no cards come back, no row is added.
        if (similarItems.isNotEmpty()) {
            val similarAdapter = ArrayObjectAdapter(IptvCardPresenter(CardStyle.POSTER))
            similarItems.forEach { similarAdapter.add(it) }
            host.rowAdapter.add(ListRow(HeaderItem(33L, "Similar to ${item.title}"), similarAdapter))
        }
    }
}
