/*
 * Fills the fragment's browse adapter with one tab per catalog group for the current mode. The
 * catalog is loaded on the IO dispatcher and grouped on the Default dispatcher. An empty catalog
 * gets a single Library row with a placeholder item instead. Either way, the adapter is assigned
 * only after its rows are added.
 */
package com.example.aiiptvviewer.ui.browse

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import app.browse.BrowseGroup
import app.home.IptvItemPresenter
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LibraryRowsLoader(private val activity: LibraryBrowseActivity.LibraryBrowseFragment, private val row: ArrayObjectAdapter) {
    suspend fun run() {
        // Modes other than movies, shows and live load the catalog with a null type.
        val type = when (activity.mode()) {
            "movies" -> ContentType.MOVIE
            "shows" -> ContentType.SERIES
            "live" -> ContentType.LIVE
            else -> null
        }
        val items = withContext(Dispatchers.IO, LoadCatalogForType(type, activity, null) as suspend CoroutineScope.() -> List<IptvItem>)
        if (items.isEmpty()) {
            row.add(
                ListRow(
                    HeaderItem(3L, "Library"),
                    ArrayObjectAdapter(IptvItemPresenter()).apply {
                        add(
                            IptvItem(
                                title = "No content loaded",
                                contentType = ContentType.ACTION,
                                sourceLabel = "Refresh the catalog and wait for the saved count to finish."
                            )
                        )
                    }
                )
            )
            activity.adapter = row
            return
        }
        val groups = withContext(Dispatchers.Default, BuildGroupCounts(items, activity, null) as suspend CoroutineScope.() -> List<BrowseGroup>)
        // Tab ids are 10,000 plus the group index, and each title shows the count, so a group
        // labelled Drama with 12 items becomes Drama (12).
        groups.forEachIndexed { index, group ->
            activity.addTab(
                root = row,
                id = 10_000L + index,
                title = "${group.label} (${group.count})",
                target = BrowseRowTarget(false, false, group.grouping, group.value, 0)
            )
        }
        activity.adapter = row
    }
}
