/*
 * Passes the given row adapter to the fragment's loadWatchHistory and suspends until it finishes.
 */
package com.example.aiiptvviewer.ui.browse

import androidx.leanback.widget.ArrayObjectAdapter

private class RowRefresher(private val activity: LibraryBrowseActivity.LibraryBrowseFragment, private val row: ArrayObjectAdapter) {
    suspend fun run() {
        activity.loadWatchHistory(row)
    }
}
