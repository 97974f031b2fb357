/*
 * Drives the discovery screens over a catalog synced with the hub. It covers the deck's left and
 * right D-pad decisions, the lists screen that undoes them, the session picker that opens the
 * deck, catalog insights and the admin dashboard. Each test starts from the catalog the setup
 * loads, and the hub is switched back to answering normally afterwards, so a failure one test sets
 * does not reach the next. The deck helper and press wait on the deck's loading and decision
 * flags, and effects on the hub are polled through the request bodies it received.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import app.browse.CatalogStore
import app.browse.WatchRepository
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.ui.admin.AdminDashboardActivity
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity
import com.example.aiiptvviewer.ui.discover.DiscoverySessionPickerActivity
import com.example.aiiptvviewer.ui.insights.CatalogInsightsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The discovery deck and its session picker, catalog insights and the hub's admin dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class DiscoveryScreensTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun catalog() = TestHost.startedWithCatalog(context, withHub = true)

    /**
     * Runs after every test so the hub answers normally again; the admin dashboard test sets it to
     * 503.
     */
    @After
    fun hubBack() = TestHost.hub.setFailure(0)

    private fun deck(intent: Intent = Intent(context, DiscoveryDeckActivity::class.java)): DiscoveryDeckActivity {
        val deck = Robolectric.buildActivity(DiscoveryDeckActivity::class.java, intent).setup().get()
        // Returns only once the deck has finished loading, holds at least one card and has no
        // decision pending, so callers can read deck.first() and the card view straight away.
        assertTrue(TestHost.idleUntil { !deck.loadingDeck && deck.deck.isNotEmpty() && !deck.decisionInFlight })
        return deck
    }

    /**
     * Sends the key down and then up, as a remote would, and waits for the decision it started to
     * finish before the caller checks the stores.
     */
    private fun DiscoveryDeckActivity.press(keyCode: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        assertTrue(TestHost.idleUntil { !decisionInFlight })
    }

    // The decisions the hub received for the item, as their actions.
    private fun hubDecisions(key: String): List<String> = TestHost.hub.bodies("/api/ai/feedback").map { JSONObject(it) }
        .filter { it.optString("catalogItemId") == key && it.optString("mode") == "discovery_deck" }.map { it.getString("action") }

    @Test
    fun deckDecisionsAreKeptAndReachTheHub() {
        val deck = deck()
        val liked = deck.deck.first().item
        assertEquals(liked.title, deck.cardView.titleText.text.toString())
        // Right adds the front card to the watchlist and moves on, so the title shown must change.
        deck.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(WatchRepository(context).isInWatchlist(liked))
        assertNotEquals(liked.title, deck.cardView.titleText.text.toString())

        // After the first decision, the front of the deck is the next card, and the left key
        // ignores it.
        val ignored = deck.deck.first().item
        deck.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(ignored.stableKey in CatalogStore(context).getIgnoredStableKeys())
        // The ignore reaches the hub after the local store changes, so it is polled; the earlier
        // watchlist decision is checked without waiting.
        assertTrue(TestHost.idleUntil { "ignore" in hubDecisions(ignored.stableKey) })
        assertTrue("watchlist" in hubDecisions(liked.stableKey))
    }

    @Test
    fun discoveryListsUndoTheDecksWatchlistAndIgnoreOnTheHub() {
        val deck = deck()
        val added = deck.deck.first().item
        // These are the same two decisions as in the previous test, leaving one watchlist entry
        // and one ignored entry for the lists screen to undo.
        deck.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val ignored = deck.deck.first().item
        deck.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(TestHost.idleUntil { "ignore" in hubDecisions(ignored.stableKey) })

        val lists = Robolectric.buildActivity(DiscoveryListsActivity::class.java, Intent(context, DiscoveryListsActivity::class.java)).setup().get()
        // Finds the TextView that shows the title, then clicks the labelled button inside that
        // view's parent, so the action applies to that title's row and not to another row.
        fun press(title: String, button: String) = find(views(lists.window.decorView)
            .first { it is TextView && it.text.toString() == title }.parent as ViewGroup, button)!!.clickable().performClick()
        press(added.title, "Remove from watchlist")
        // The hub keeps the watchlist of the last snapshot, which the home screen pulls back in.
        assertTrue(TestHost.idleUntil { TestHost.hub.bodies("/api/iptv/watch-snapshot").lastOrNull()
            ?.let { added.title !in JSONObject(it).getJSONArray("watchlist").toString() } == true })
        // Switches the lists screen to its ignored titles before restoring one.
        find(lists.window.decorView, "Ignored")!!.clickable().performClick()
        press(ignored.title, "Restore")
        // The restore must reach the hub as a preferences body that carries the key with ignored
        // set to false.
        assertTrue(TestHost.idleUntil { TestHost.hub.bodies("/api/iptv/preferences").any { ignored.stableKey in it && "\"ignored\":false" in it } })
    }

    @Test
    fun sessionPickerOpensTheDeckWithItsSession() {
        val picker = Robolectric.buildActivity(DiscoverySessionPickerActivity::class.java,
            Intent(context, DiscoverySessionPickerActivity::class.java)).setup().get()
        // Choosing the series session must finish the picker and start the deck with the session's
        // content type as an extra.
        find(picker.window.decorView, "A series to start")!!.clickable().performClick()
        assertTrue(picker.isFinishing)
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals("series", opened.getStringExtra("discovery_content_type"))
        // The started intent is passed to the deck helper, so the deck loads with the chosen type
        // and every card must be a series.
        val deck = deck(opened)
        assertTrue(deck.deck.all { it.item.contentType == ContentType.SERIES })
    }

    @Test
    fun catalogInsightsGradeTheCatalog() {
        val screen = Robolectric.buildActivity(CatalogInsightsActivity::class.java, Intent(context, CatalogInsightsActivity::class.java)).setup().get()
        val summary = views(screen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
            .first { it.endsWith("items scored.") || "items scored.\n" in it }
        // The summary is picked out by its text, whether it ends with or contains the items-scored
        // line; the 5 grade C and 9 grade B counts add up to the 14 items scored.
        assertEquals("14 items scored.\nGrade C: 5\nGrade B: 9", summary)
    }

    @Test
    fun adminDashboardShowsTheHubSummaryOrWhyNot() {
        val screen = Robolectric.buildActivity(AdminDashboardActivity::class.java, Intent(context, AdminDashboardActivity::class.java)).setup().get()
        // The dashboard shows a loading text until the hub's summary arrives.
        assertTrue(TestHost.idleUntil { find(screen.window.decorView, "Loading…") == null })
        val counts = views(screen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.first { it.startsWith("users:") }
        // The stand-in's three accounts (viewer, casey, robin) and the 14 titles the sign-in synced.
        assertTrue(counts, "users: 3" in counts.lines() && "catalogItems: 14" in counts.lines())

        // With the hub answering 503, pressing Refresh must replace the counts with the
        // unavailable message and its reason.
        TestHost.hub.setFailure(503)
        find(screen.window.decorView, "Refresh")!!.clickable().performClick()
        assertTrue(TestHost.idleUntil { views(screen.window.decorView).any { it is TextView && it.text.startsWith("Hub summary unavailable: ") } })
    }
}
