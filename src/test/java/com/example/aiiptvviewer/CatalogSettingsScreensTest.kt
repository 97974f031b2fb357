/*
 * Opens each catalog screen that Settings leads to and checks its effect beyond the screen. That
 * effect shows in the requests TestHost's IPTV server receives, in what CatalogStore and
 * KeywordFilter hold afterwards, or in the intent the screen starts. Every test boots TestHost
 * first. Tests that refresh the catalog also sign in, and only the legal test connects the hub.
 */
package com.example.aiiptvviewer

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import app.browse.CatalogStore
import app.browse.KeywordFilter
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity
import com.example.aiiptvviewer.ui.clean.CleanCatalogActivity
import com.example.aiiptvviewer.ui.details.DetailsActivity
import com.example.aiiptvviewer.ui.legal.LegalPoliciesActivity
import com.example.aiiptvviewer.ui.sources.FreeSourcesActivity
import com.example.aiiptvviewer.ui.web.WebSearchActivity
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
import org.robolectric.shadows.ShadowToast

/** The screens Settings opens for the catalog: categories, clean catalog, free sources, legal documents. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class CatalogSettingsScreensTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    /**
     * setup() runs the activity through create, start and resume, so its views exist before the
     * test reads them.
     */
    private fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(context, type)).setup().get()

    /**
     * An extension, so a press goes to whichever open screen is meant, as in the reset test with
     * its two screens.
     */
    private fun Activity.press(label: String) = find(window.decorView, label)!!.clickable().performClick()

    @Test
    fun untickedCategoryIsLeftOutOfTheNextRefresh() {
        TestHost.signIn(context)
        val screen = open(CategoryManagementActivity::class.java)
        // The Comedy box is not there at once, so the test idles until it is drawn.
        assertTrue(TestHost.idleUntil { find(screen.window.decorView, "Comedy") != null })
        (find(screen.window.decorView, "Comedy") as CheckBox).performClick()
        // Clicking the ticked box unticks it, so the count drops from three selected to two.
        assertTrue(find(screen.window.decorView, "2 of 3 selected") != null)
        screen.press("Save Selected Categories")
        assertEquals("Categories saved. Home will refresh with your selection.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)

        val before = TestHost.iptv.requests().size
        TestHost.refreshCatalog(context)
        val asked = TestHost.iptv.requests().drop(before).filter { "action=get_vod_streams" in it }
        // Sorted, so the order of the two stream requests does not matter; Comedy's category is
        // not among them.
        assertEquals(listOf("category_id=10", "category_id=12"), asked.map { Regex("category_id=\\d+").find(it)!!.value }.sorted())
        assertEquals(4, CatalogStore(context).getCount(ContentType.MOVIE))
    }

    @Test
    fun hiddenKeywordsKeepTitlesOutOfTheCatalog() {
        TestHost.signIn(context)
        val screen = open(CleanCatalogActivity::class.java)
        // A comma and a newline separate the keywords, and DOG differs in case from the title, so
        // the toast reports two keywords.
        screen.keywordInput.setText("convoy,\nDOG")
        screen.press(context.getString(R.string.save_filter))
        assertEquals("Catalog filter saved. Hidden keywords: 2.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        TestHost.refreshCatalog(context)
        val titles = CatalogStore(context).getAvailableItems().map { it.title }
        // Night Convoy and The Borrowed Dog each contain one keyword; Steel Horizon contains
        // neither and must stay.
        assertFalse("Night Convoy" in titles || "The Borrowed Dog" in titles)
        assertTrue("Steel Horizon" in titles)
    }

    @Test
    fun aBlankListHidesNothingAndResetBringsTheDefaultsBack() {
        val screen = open(CleanCatalogActivity::class.java)
        assertEquals(KeywordFilter.defaultHiddenKeywords().joinToString(", "), screen.keywordInput.text.toString())
        // Only separators and spaces: they parse to zero keywords rather than to an error.
        screen.keywordInput.setText(" ,\n , ")
        screen.press(context.getString(R.string.save_filter))
        assertEquals("Catalog filter saved. Hidden keywords: 0.", ShadowToast.getTextOfLatestToast())
        // With nothing hidden, a title the defaults catch passes; the reset step below shows the
        // defaults do catch it.
        assertFalse(KeywordFilter(context).matchesHiddenKeyword("Test Pattern", null))

        val again = open(CleanCatalogActivity::class.java)
        assertEquals("", again.keywordInput.text.toString())
        again.press("Reset Smart Defaults")
        assertEquals("Smart defaults restored.", ShadowToast.getTextOfLatestToast())
        assertEquals(KeywordFilter.defaultHiddenKeywords().joinToString(", "), again.keywordInput.text.toString())
        assertTrue(KeywordFilter(context).matchesHiddenKeyword("Test Pattern", null))
    }

    @Test
    fun freeSourcesPlayOpenMoviesAndOpenOfficialPagesForTheRest() {
        val screen = open(FreeSourcesActivity::class.java)
        assertTrue(TestHost.idleUntil { find(screen.window.decorView, "Big Buck Bunny") != null })
        val buttons = views(screen.window.decorView).filterIsInstance<Button>()
        // The first source's two buttons come first in view order, and the clicks below rely on
        // that order.
        assertEquals(listOf("Open Official Source", "Open Details / Play"), buttons.take(2).map { it.text.toString() })

        // A playable free title opens the details screen with the item as the serializable
        // "iptvItem" extra.
        buttons[1].performClick()
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Big Buck Bunny", (details.getSerializableExtra("iptvItem") as IptvItem).title)

        // The official-source button opens the in-app browser, passing the page address as webUrl.
        buttons[0].performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebSearchActivity::class.java.name, page.component!!.className)
        assertEquals("https://www.nasa.gov/live", page.getStringExtra("webUrl"))
    }

    @Test
    fun legalDocumentsOpenOnTheConnectedHub() {
        TestHost.signIn(context, withHub = true)
        val screen = open(LegalPoliciesActivity::class.java)
        screen.press(context.getString(R.string.legal_dmca_policy))
        val dmca = shadowOf(screen).nextStartedActivity
        assertEquals(WebSearchActivity::class.java.name, dmca.component!!.className)
        // Legal pages are the hub's base URL plus a fixed path.
        assertEquals(TestHost.hub.url() + "/legal/dmca", dmca.getStringExtra("webUrl"))
        screen.press(context.getString(R.string.legal_delete_account_title))
        assertEquals(TestHost.hub.url() + "/account/delete", shadowOf(screen).nextStartedActivity.getStringExtra("webUrl"))
    }
}
