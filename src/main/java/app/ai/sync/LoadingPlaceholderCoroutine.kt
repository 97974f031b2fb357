/*
 * Replaces the list with a single placeholder action item, clears the summary through
 * updateSummary, then reloads the real items.
 */
package app.ai.sync

import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun LibraryFragment.loadingPlaceholderCoroutine() {
        mAdapter.clear()
        mAdapter.add(
            IptvItem(
                title = "Loading items...",
                contentType = ContentType.ACTION,
                sourceLabel = "This will continue in the background.",
            ),
        )
        updateSummary(null)
        reloadItems()
    }
