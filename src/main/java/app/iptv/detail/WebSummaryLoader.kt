/*
 * Runs a hub web search for the shown item and applies the result only if it still belongs to the
 * current load and the current item. On success it swaps out the previous web results row and
 * rewrites the item's description around a summary, keeping the original text in pendingTitle. It
 * then appends a new row of result tiles. When there are no results or the search fails, a
 * foreground call falls back to the in-app web search, while a background call stays silent.
 */
package app.iptv.detail

import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import app.home.IptvItemPresenter
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem

class WebSummaryLoader(
    private val owner: DetailsFragment,
    private val item: IptvItem,
    private val sessionId: Int,
    private val background: Boolean
) {
    suspend fun load() {
        val result = owner.aiSyncClient.webSearch(item, 5)
        // Only the search matching loadGeneration clears the running flag, so a stale search
        // cannot clear the flag of a newer one.
        if (sessionId == owner.loadGeneration) {
            owner.webSearchRunning = false
        }
        // Results are dropped when a newer load has started or a different item is shown; for
        // example, sessionId 3 against loadGeneration 4 returns here.
        if (sessionId != owner.loadGeneration || owner.currentItem?.stableKey != item.stableKey) {
            return
        }
        result.fold(
            onSuccess = { response ->
                // Drop the web results row of an earlier search, if it is still shown.
                owner.pendingRow?.let { oldRow ->
                    val index = owner.rowAdapter.indexOf(oldRow)
                    // indexOf gives -1 when the old row is no longer in the adapter.
                    if (index >= 0) {
                        owner.rowAdapter.removeItems(index, 1)
                    }
                }
                owner.pendingRow = null
                if (response.results.isEmpty()) {
                    if (!background) {
                        Toast.makeText(owner.requireContext(), "No summary found; loading web search.", Toast.LENGTH_SHORT).show()
                        owner.openWebSearch(item)
                    }
                    return@fold
                }
                
                // Prefer the hub's own summary, else the first non-blank result snippet.
                val summary = response.summary?.trim()?.takeUnless { it.isBlank() }
                    ?: response.results.firstOrNull { !it.snippet.isBlank() }?.snippet?.trim()
                if (!summary.isNullOrBlank()) {
                    // The original description is saved once per item. A later summary for the
                    // same stableKey is then built from that saved text and is not stacked onto an
                    // already rewritten description.
                    if (owner.pendingUrl != item.stableKey) {
                        owner.pendingUrl = item.stableKey
                        owner.pendingTitle = item.description
                    }
                    val title = owner.pendingTitle.orEmpty().trim()
                    item.description = if (title.isBlank()) {
                        "Web summary:\n$summary"
                    } else {
                        "$title\n\nWeb summary:\n$summary"
                    }
                    // Marks the row at position 0 as changed so the rewritten description is
                    // redrawn.
                    owner.rowAdapter.notifyArrayItemRangeChanged(0, 1)
                }
                
                val resultAdapter = IptvItemPresenter().let { presenter ->
                    ArrayObjectAdapter(presenter).also { adapter ->
                        response.results.forEachIndexed { index, result ->
                            // The row's click handler opens sourcePageUrl for "WEB_RESULT_" keys.
                            adapter.add(IptvItem(
                                title = result.title,
                                description = result.snippet,
                                sourceLabel = "Web Search",
                                sourcePageUrl = result.url,
                                contentType = ContentType.ACTION,
                                actionKey = "WEB_RESULT_$index"
                            ))
                        }
                    }
                }
                
                owner.pendingRow = ListRow(HeaderItem(200L, "Web Search Results"), resultAdapter)
                owner.rowAdapter.add(owner.pendingRow!!)
                
                if (!background) {
                    Toast.makeText(owner.requireContext(), "Found ${response.results.size} web results.", Toast.LENGTH_SHORT).show()
                }
            },
            onFailure = {
                if (!background) {
                    Toast.makeText(owner.requireContext(), "Hub search unavailable; loading web search in-app.", Toast.LENGTH_LONG).show()
                    owner.openWebSearch(item)
                }
            }
        )
    }
}
