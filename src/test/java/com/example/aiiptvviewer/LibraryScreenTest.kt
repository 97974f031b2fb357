/*
 * Drives the library browse screen in movies mode over the provider catalog, without the hub. It
 * covers the tab headers of the default genre grouping, a genre tab's page, the grouping
 * organizer, the year filter dialog and the ignore action in an item's menu. open treats the
 * Playable Only tab as the sign that the catalog has loaded. select moves the header selection and
 * returns the main fragment: a LibraryFragment for item tabs, a GroupingFragment for the
 * organizer. Titles are read from the page's adapter, and saved settings are read straight from
 * PreferencesStore.
 */
package com.example.aiiptvviewer

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.leanback.widget.Row
import app.ai.sync.GroupingFragment
import app.ai.sync.LibraryFragment
import app.browse.CatalogStore
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.browse.LibraryBrowseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The library screen over the provider's catalog (no hub): tabs, grouping, filters, item actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class LibraryScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun catalog() = TestHost.startedWithCatalog(context)

    // Opens the library as the home screen does, and waits for the tabs of the loaded catalog.
    private fun open(mode: String): LibraryBrowseActivity.LibraryBrowseFragment {
        val intent = Intent(context, LibraryBrowseActivity::class.java).putExtra("mode", mode)
        val activity = Robolectric.buildActivity(LibraryBrowseActivity::class.java, intent).setup().get()
        val browse = activity.supportFragmentManager.findFragmentById(android.R.id.content) as LibraryBrowseActivity.LibraryBrowseFragment
        assertTrue(TestHost.idleUntil { tabs(browse).any { it.startsWith("Playable Only") } })
        return browse
    }

    private fun tabs(browse: LibraryBrowseActivity.LibraryBrowseFragment): List<String> =
        (0 until (browse.adapter?.size() ?: 0)).map { (browse.adapter.get(it) as Row).headerItem.name }

    // Moves the header selection to the tab, as the remote's D-pad does, and waits for its page.
    private fun select(browse: LibraryBrowseActivity.LibraryBrowseFragment, tab: String): Any {
        browse.setSelectedPosition(tabs(browse).indexOf(tab))
        // A LibraryFragment counts as ready once its title shows a count in brackets; any other
        // fragment counts as ready as soon as it exists.
        assertTrue(TestHost.idleUntil { (browse.mainFragment as? LibraryFragment)?.title?.contains("(") ?: (browse.mainFragment != null) })
        return browse.mainFragment
    }

    private fun shown(page: LibraryFragment): List<String> =
        (0 until page.mAdapter.size()).map { (page.mAdapter.get(it) as IptvItem).title }

    @Test
    fun movieTabsAndAProviderTab() {
        val browse = open("movies")
        // Six movies in all: Recently Added and Playable Only count every one, none is 4K, and the
        // genre grouping adds one tab per genre value.
        assertEquals(listOf("All Movies", "Organize tabs: Genre", "Recently Added (6)", "Top Rated", "4K / UHD (0)", "Playable Only (6)",
            "Genre:  (6)", "Action (2)", "Comedy (2)", "Documentary (2)"), tabs(browse))
        val page = select(browse, "Comedy (2)") as LibraryFragment
        assertTrue(TestHost.idleUntil { shown(page).toSet() == setOf("The Borrowed Dog", "Wedding Crashers Club") })
        // The page title gives the tab's count out of the whole movie catalog, here 2 of 6.
        assertEquals("Comedy (2 of 6)", page.title)
    }

    @Test
    fun organizerSavesTheGroupingOfThisMode() {
        val browse = open("movies")
        val organizer = select(browse, "Organize tabs: Genre") as GroupingFragment
        // Waits for the organizer's Year option to appear before clicking it.
        TestHost.idleUntil { organizer.view?.let { find(it, "Year") } != null }
        find(organizer.requireView(), "Year")!!.clickable().performClick()
        assertEquals("Tabs organized by Year", ShadowToast.getTextOfLatestToast())
        val profile = PreferencesStore(context, 6).getCurrentProfile().id
        // The grouping is saved per profile and mode under grouping_<profile>_movies, here with
        // the value year.
        assertEquals("year", PreferencesStore(context, 3).prefs.getString("grouping_${profile}_movies", null))
        assertTrue(TestHost.idleUntil { "Organize tabs: Year" in tabs(browse) })
        // The library now splits the movies into one tab per year.
        assertTrue(TestHost.idleUntil { tabs(browse).containsAll(listOf("2017 (1)", "2022 (1)")) })
    }

    @Test
    fun yearFiltersEnteredBackwardsAreSwappedAndSaved() {
        val browse = open("movies")
        val page = select(browse, "All Movies") as LibraryFragment
        assertTrue(TestHost.idleUntil { shown(page).size == 6 })
        // The title orb opens this page's filter dialog.
        page.requireView().findViewById<View>(androidx.leanback.R.id.title_orb).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        input(dialog, "From year").setText("2021")
        // A range from 2021 to 2018 is backwards; the screen must swap it to 2018 to 2021 rather
        // than match nothing.
        input(dialog, "To year").setText("2018")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Four of the six movies fall between 2018 and 2021.
        assertTrue(TestHost.idleUntil { shown(page).size == 4 })
        assertEquals(setOf("Steel Horizon", "Night Convoy", "The Borrowed Dog", "Deep Blue Atlas"), shown(page).toSet())
        assertEquals("All Movies (4 of 6)", page.title)
        val saved = PreferencesStore(context, 3).loadFilters(PreferencesStore(context, 6).getCurrentProfile().id)
        // The saved filter holds the swapped years in ascending order.
        assertEquals(listOf(2018, 2021), listOf(saved.startYear, saved.endYear))
    }

    @Test
    fun ignoringAnItemTakesItOutOfTheLibrary() {
        val browse = open("movies")
        val page = select(browse, "All Movies") as LibraryFragment
        assertTrue(TestHost.idleUntil { page.view?.let { find(it, "Night Convoy") } != null })
        find(page.requireView(), "Night Convoy")!!.longClickable().performLongClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = shadowOf(dialog).items.map { it.toString() }
        // The long-press menu must offer exactly these four actions, in this order.
        assertEquals(listOf("Add to Watchlist", "Like", "Dislike", "Ignore in Catalogue"), items)
        shadowOf(dialog).clickOnItem(items.indexOf("Ignore in Catalogue"))
        assertTrue(TestHost.idleUntil { shown(page).size == 5 })
        assertFalse("Night Convoy" in shown(page))
        // The ignored title must also leave the store's available items, not only the page.
        assertFalse(CatalogStore(context).getAvailableItems().any { it.title == "Night Convoy" })
    }

    /**
     * Finds an EditText in the dialog by its hint.
     */
    private fun input(dialog: AlertDialog, hint: String): EditText =
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first { it.hint == hint }
}
