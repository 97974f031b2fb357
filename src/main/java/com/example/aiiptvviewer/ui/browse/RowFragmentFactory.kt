/*
 * Builds the content fragment for each header row of the leanback browse screen, choosing by the
 * tab options the host keeps under the header item's id. Organizer tabs get a grouping picker,
 * other tabs with options get a filtered library list, and ids with no options get a plain library
 * list carrying only the mode and title.
 */
package com.example.aiiptvviewer.ui.browse

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.PageRow
import app.ai.sync.GroupingFragment
import app.ai.sync.LibraryFragment

class RowFragmentFactory(
    private val host: LibraryBrowseActivity.LibraryBrowseFragment,
) : BrowseSupportFragment.FragmentFactory<Fragment>() {
    override fun createFragment(rowObj: Any?): Fragment {
        // The cast assumes this factory only receives PageRow objects, since any other row type
        // throws ClassCastException here.
        val row = rowObj as PageRow
        val tabId = row.headerItem.id
        // A null lookup means the id has no options, so control falls through to the plain library
        // fragment at the end.
        val opt = host.tabOptions[tabId]
        if (opt != null && opt.organizer) {
            return GroupingFragment().apply {
                arguments = Bundle().apply {
                    putString("mode", this@RowFragmentFactory.host.getMode())
                    // Only the enum-style name of the host's current grouping is passed, not the
                    // grouping object itself.
                    putString("selectedGrouping", this@RowFragmentFactory.host.grouping.name)
                }
            }
        }
        if (opt != null) {
            return LibraryFragment().apply {
                arguments = Bundle().apply {
                    putString("mode", this@RowFragmentFactory.host.getMode())
                    putString("title", row.headerItem.name)
                    // Key and value are each added only when non-null and not blank, so the
                    // receiver sees the key absent rather than empty; for example, a value of "  "
                    // is dropped.
                    opt.grouping?.name?.let { groupingName ->
                        if (!groupingName.isBlank()) {
                            putString("groupingKey", groupingName)
                        }
                    }
                    opt.value?.let { groupingValue ->
                        if (!groupingValue.isBlank()) {
                            putString("groupingValue", groupingValue)
                        }
                    }
                    // The flag is written only when true, so an absent key stands for false.
                    if (opt.allContent) putBoolean("allContent", true)
                }
            }
        }
        return LibraryFragment().apply {
            arguments = Bundle().apply {
                putString("mode", this@RowFragmentFactory.host.getMode())
                putString("title", row.headerItem.name)
            }
        }
    }
}
