/*
 * Returns whatever the fragment's fetchItems produces.
 */
package com.example.aiiptvviewer.ui.browse

private class LibraryLoader(private val activity: LibraryBrowseActivity.LibraryBrowseFragment) {
    suspend fun run() = activity.fetchItems()
}
