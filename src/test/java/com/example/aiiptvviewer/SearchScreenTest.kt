/*
 * Drives SearchActivity's leanback search fragment over the loaded catalog. Queries are typed into
 * its text editor and the result rows are read back through rowsOf. The search helper keeps
 * turning the rows into a map from header to card titles until its done check accepts them, then
 * returns the last map. Each test therefore states the condition that shows the results for its
 * query have arrived.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.widget.EditText
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The search screen over the provider's catalog: results by type, a too short query, no match. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SearchScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var fragment: SearchActivity.SearchFragment

    @Before
    fun open() {
        TestHost.startedWithCatalog(context)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, Intent(context, SearchActivity::class.java)).setup().get()
        fragment = activity.supportFragmentManager.fragments.single() as SearchActivity.SearchFragment
    }

    // Types into the search bar and waits for the rows that answer it: header -> card titles.
    private fun search(text: String, done: (Map<String, List<String>>) -> Boolean): Map<String, List<String>> {
        // The text is set on the leanback editor view itself, as a keyboard would type it.
        fragment.requireView().findViewById<EditText>(androidx.leanback.R.id.lb_search_text_editor).setText(text)
        var rows = emptyMap<String, List<String>>()
        TestHost.idleUntil {
            // rows is reassigned inside the poll, so the returned map is the last one read even
            // when the wait runs out.
            rows = rowsOf(fragment.resultsAdapter).mapValues { (_, cards) -> cards.map { (it as IptvItem).title } }
            done(rows)
        }
        return rows
    }

    @Test
    fun aYearFindsTheMovieAndTheShowOfThatYear() {
        val rows = search("2020") { it.keys.any { key -> key.startsWith("Movies") } }
        // A header joins the type name with its counts, for example "Movies" followed by "1
        // playable • 1 results" for a single match.
        assertEquals(listOf("Deep Blue Atlas"), rows["Movies1 playable \u2022 1 results"])
        assertEquals(listOf("Harbour Lights"), rows["TV Shows1 playable \u2022 1 results"])
    }

    @Test
    fun oneLetterAsksForMoreAndANonsenseWordFindsNothing() {
        // Under two characters the Search row holds a single hint card. A word with no match
        // yields a single no-results card instead.
        assertEquals(listOf("Type at least 2 characters"), search("a") { it["Search"]?.single()?.startsWith("Type") == true }["Search"])
        assertEquals(listOf("No results for \"qwzx\""), search("qwzx") { it["Search"]?.single()?.startsWith("No results") == true }["Search"])
    }
}
