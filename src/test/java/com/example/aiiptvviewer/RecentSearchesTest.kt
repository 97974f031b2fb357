/*
 * Submits a query in SearchActivity's fragment, clears the box, and checks that the query comes
 * back as the only card in the Recent searches row.
 */
package com.example.aiiptvviewer

import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search keeps the searches that ran and offers them again once the box is cleared. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class RecentSearchesTest {
    @Test
    fun aSubmittedSearchShowsUnderRecentSearches() {
        TestHost.boot()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val search = activity.supportFragmentManager.fragments.first() as SearchActivity.SearchFragment
        // true submits the query. Clearing it with false only empties the box, which brings the
        // recent row back.
        search.setSearchQuery("steel horizon", true)
        // A check that is never true makes idleUntil run the looper for the full two seconds.
        TestHost.idleUntil(2_000) { false }
        search.setSearchQuery("", false)
        TestHost.idleUntil(2_000) { false }
        val recent = rowsOf(search.resultsAdapter).getValue("Recent searches")
        assertEquals(listOf("steel horizon"), recent.map { (it as IptvItem).title })
    }
}
