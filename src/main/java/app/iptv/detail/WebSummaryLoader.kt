package app.iptv.detail

import android.widget.Toast
import androidx.leanback.widget.j0
import app.home.IptvItemPresenter
import app.rows.RowHeader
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
        // Only the search matching the current load generation clears the running flag, so a stale
        // result cannot clear a newer search's flag.
        if (sessionId == owner.loadGeneration) {
            owner.webSearchRunning = false
        }
        // Results are dropped if a newer load started or the shown item changed while the search
        // was running.
        if (sessionId != owner.loadGeneration || owner.currentItem?.stableKey != item.stableKey) {
            return
        }
        result.fold(
            onSuccess = { response ->
                // Drop the web results row of an earlier search, if it is still shown.
                owner.pendingRow?.let { oldRow ->
                    val rows = owner.rowAdapter.c
                    val index = rows.indexOf(oldRow)
                    // A negative index means the old row is already gone, so nothing is removed.
                    if (index >= 0) {
                        rows.removeAt(index)
                        owner.rowAdapter.a.e(index, 1)
                    }
                }
                owner.pendingRow = null
                if (response.results.isEmpty()) {
                    // Background searches stay silent and never open the web search. Foreground
                    // ones fall back to it when nothing was found.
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
                    // The description is saved once per item, so repeated searches rebuild from it
                    // instead of stacking summaries.
                    if (owner.pendingUrl != item.stableKey) {
                        owner.pendingUrl = item.stableKey
                        owner.pendingTitle = item.description
                    }
                    val title = owner.pendingTitle.orEmpty().trim()
                    // Example: saved description "Plot." and summary "S" give "Plot.\n\nWeb
                    // summary:\nS".
                    item.description = if (title.isBlank()) {
                        "Web summary:\n$summary"
                    } else {
                        "$title\n\nWeb summary:\n$summary"
                    }
                    owner.rowAdapter.c(0, 1)
                }
                
                val resultAdapter = IptvItemPresenter().let { presenter ->
                    androidx.leanback.widget.f(presenter).also { adapter ->
                        response.results.forEachIndexed { index, result ->
                            adapter.f(IptvItem(
                                title = result.title,
                                description = result.snippet,
                                proxyUrl = result.snippet,
                                groupTitle = "Web Search",
                                streamUrl = result.url,
                                contentType = ContentType.ACTION,
                                tvgId = "WEB_RESULT_$index",
                                isPlayable = false
                            ))
                        }
                    }
                }
                
                owner.pendingRow = j0(RowHeader(6, 200L, "Web Search Results"), resultAdapter)
                owner.rowAdapter.f(owner.pendingRow!!)
                
                if (!background) {
                    Toast.makeText(owner.requireContext(), "Found ${response.results.size} web results.", Toast.LENGTH_SHORT).show()
                }
            },
            onFailure = {
                if (!background) {
                    // Background failures stay silent. Otherwise the in-app web search opens
                    // instead.
                    Toast.makeText(owner.requireContext(), "Hub search unavailable; loading web search in-app.", Toast.LENGTH_LONG).show()
                    owner.openWebSearch(item)
                }
            }
        )
    }
}
