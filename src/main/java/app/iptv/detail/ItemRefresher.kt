/*
 * Gets a fresh copy of the item from RefreshedItemFetch on the IO dispatcher, then hands it to
 * bindItem back on the caller's context.
 */
package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemRefresher(
    private val owner: DetailsFragment,
    private val item: IptvItem
) {
    suspend fun refresh() {
        val refreshed = withContext(Dispatchers.IO) {
            RefreshedItemFetch(owner, item)
        }
        owner.bindItem(refreshed)
    }
}
