/*
 * Exercises the home screen from a fresh boot against the IPTV provider and hub servers that the
 * test host runs. It covers the first provider refresh filling the catalog and rows, hub picks
 * becoming an AI row with impressions sent back, a refusing hub leaving only the local rows, the
 * refresh interval, the Start Here tiles and More menu, the card long-press menu, and sign out.
 * startHome only builds MainActivity and returns its MainFragment. openHome also waits for the
 * unique catalog refresh work to finish and for the three local rows, so tests read rows only
 * after both. Rows are read as a map from header title to items.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.app.AlertDialog
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.ui.browse.LibraryBrowseActivity
import com.example.aiiptvviewer.ui.discover.DiscoverActivity
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity
import com.example.aiiptvviewer.ui.login.LoginActivity
import com.example.aiiptvviewer.ui.notes.NotesActivity
import com.example.aiiptvviewer.ui.profiles.ProfilesActivity
import com.example.aiiptvviewer.ui.search.SearchActivity
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import androidx.work.WorkManager
import app.browse.CatalogStore
import app.catalog.CatalogRefresher
import app.home.MainFragment
import app.home.RecommendationCard
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.main.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home screen over the stand-in provider and hub: catalog refresh, AI rows, a failing hub, its tiles, menus and sign out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class HomeScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the host's boot before each test; tests that need a login or a catalog add it
     * themselves.
     */
    @Before
    fun boot() = TestHost.boot()

    @After
    fun hubBack() = TestHost.hub.setFailure(0)

    /**
     * Builds MainActivity with a main intent and returns the fragment in main_container; it waits
     * for nothing, so callers poll for what they need.
     */
    private fun startHome(): MainFragment = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        .supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment

    // Starts the home screen, waits for the provider refresh the first start runs, then for the rows.
    private fun openHome(): MainFragment {
        val fragment = startHome()
        // Allows up to 60 seconds for the unique refresh work to reach any finished state, whether
        // it succeeded or failed.
        assertTrue(TestHost.idleUntil(60_000) {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(CatalogRefresher.REFRESH_WORK).get().any { it.state.isFinished }
        })
        // The result is not asserted, because each test checks the rows it expects itself.
        TestHost.idleUntil(5_000) { rows(fragment).keys.containsAll(listOf("Movies", "TV Shows", "Live TV")) }
        return fragment
    }

    private fun rows(fragment: MainFragment): Map<String, List<Any>> = rowsOf(fragment.adapter)

    @Test
    fun providerRefreshFillsCatalogAndHomeShowsItsRows() {
        TestHost.signIn(context)
        val shown = rows(openHome())
        // The refresh must have stored all six of the provider's movies.
        assertEquals(6, CatalogStore(context).getCount(ContentType.MOVIE))
        assertTrue(shown.getValue("Movies").map { (it as IptvItem).title }.contains("Steel Horizon"))
        assertTrue(shown.getValue("TV Shows").map { (it as IptvItem).title }.contains("Orbit Station"))
        assertTrue(shown.getValue("Live TV").map { (it as IptvItem).title }.contains("Demo News 24"))
        // The provider's VOD streams action must have been requested during the refresh.
        assertTrue(TestHost.iptv.requests().any { it.contains("action=get_vod_streams") })
    }

    @Test
    fun hubRecommendationsBecomeAiRowsAndImpressionsReachTheHub() {
        TestHost.signIn(context, withHub = true)
        val fragment = openHome()
        // The AI row comes after the local rows, so it gets its own longer wait.
        assertTrue(TestHost.idleUntil(20_000) { rows(fragment).containsKey("AI Picks for You") })
        val cards = rows(fragment).getValue("AI Picks for You").map { it as RecommendationCard }
        // The row must hold at least one card, and every card must carry a non-null request id.
        assertTrue(cards.isNotEmpty() && cards.all { it.requestId != null })
        assertTrue(TestHost.idleUntil(10_000) { TestHost.hub.bodies("/api/ai/recommendations/impressions").isNotEmpty() })
        // The latest impressions body must name the first card's stable key.
        assertTrue(TestHost.hub.bodies("/api/ai/recommendations/impressions").last().contains(cards.first().item.stableKey))
    }

    @Test
    fun refusedHubLeavesTheLocalRows() {
        TestHost.signIn(context, withHub = true)
        // With the hub answering 401, the provider refresh and the local rows must still appear,
        // but no AI row.
        TestHost.hub.setFailure(401)
        val shown = rows(openHome())
        assertTrue(shown.containsKey("Movies"))
        assertFalse(shown.containsKey("AI Picks for You"))
    }

    @Test
    fun homeFetchesTheCatalogAgainOnlyAfterTheIntervalSettingsShows() {
        TestHost.startedWithCatalog(context)
        // Nothing saved an interval, so Settings shows 3 days: home leaves a catalog fetched two days ago
        // and fetches one fetched four days ago again.
        var asked = 0
        // Stamps the last refresh attempt of every content type as the given number of days ago,
        // notes how many provider requests exist so far, then starts a new home screen.
        fun startFetchedDaysAgo(days: Int) {
            // For 2 days this is 2 * 24 * 3,600,000 = 172,800,000 ms before now; the Long literal
            // makes the product a Long.
            val at = System.currentTimeMillis() - days * 24 * 3_600_000L
            // commit writes synchronously, so the home screen started next reads the new
            // timestamps.
            CatalogStore(context).prefs.edit().apply {
                listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE).forEach { putLong(CatalogStore.lastRefreshAttemptKey(it), at) }
            }.commit()
            asked = TestHost.iptv.requests().size
            startHome()
        }
        // Only requests made after the recorded count are looked at, so an earlier start's fetch
        // does not count for a later one.
        fun fetched() = TestHost.iptv.requests().drop(asked).any { it.contains("action=get_vod_streams") }
        startFetchedDaysAgo(2)
        // Three seconds without a VOD request is taken as home leaving the two-day-old catalog
        // alone.
        assertFalse(TestHost.idleUntil(3_000) { fetched() })
        startFetchedDaysAgo(4)
        assertTrue(TestHost.idleUntil(30_000) { fetched() })
    }

    @Test
    fun aFocusedLocalCardReachesTheHubAsAHomeImpression() {
        TestHost.signIn(context, withHub = true)
        val fragment = openHome()
        // Finds the Movies ListRow by its header among all the adapter's entries.
        val movies = (0 until fragment.adapter.size()).map { fragment.adapter.get(it) }.filterIsInstance<ListRow>().first { it.headerItem.name == "Movies" }
        // The card at index 1 must be reported with rank 2, so ranks count from one.
        val second = movies.adapter.get(1) as IptvItem
        // Calls the selection listener directly, as focusing the card would.
        fragment.onItemViewSelectedListener.onItemSelected(null, second, null, movies)
        assertTrue(TestHost.idleUntil {
            TestHost.hub.bodies("/api/ai/recommendations/impressions").map { JSONObject(it) }.any {
                it.getString("surface") == "home" && it.getJSONArray("items").getJSONObject(0).let { item ->
                    item.getString("stableItemId") == second.stableKey && item.getInt("rank") == 2 }
            }
        })
    }

    // The cards of one row as the screen lays them out, after the selection has moved down to it.
    private fun rowView(fragment: MainFragment, title: String): View {
        // The row's index is its position among the titled rows; selecting it without animation
        // and idling for a second lets the row lay out before its view holder is read.
        val index = rows(fragment).keys.indexOf(title)
        fragment.setSelectedPosition(index, false)
        // A predicate that is never true simply idles the looper for the full second.
        TestHost.idleUntil(1_000) { false }
        return (fragment.rowsSupportFragment.getRowViewHolder(index) as ListRowPresenter.ViewHolder).gridView
    }

    /**
     * Reads the intent the activity last started from its shadow; each read takes it off the
     * queue, so every press is checked against its own intent.
     */
    private fun started(fragment: MainFragment): Intent = shadowOf(fragment.requireActivity()).nextStartedActivity

    // Moves the selection along the Start Here row to the tile, as the remote does, and presses it.
    private fun pressTile(fragment: MainFragment, tile: String) {
        val grid = rowView(fragment, "Start Here") as HorizontalGridView
        // Selects the tile's index in the Start Here row and idles half a second before the press.
        grid.setSelectedPosition(rows(fragment).getValue("Start Here").indexOfFirst { (it as IptvItem).title == tile })
        TestHost.idleUntil(500) { false }
        grid.press(tile)
    }

    @Test
    fun startHereTilesAndMoreEntriesStartTheirScreens() {
        val fragment = startHome()
        // There is no catalog or sign-in here; the tiles are in place once the adapter exists.
        assertTrue(TestHost.idleUntil { fragment.adapter != null })
        val browse = LibraryBrowseActivity::class.java.name
        // A value containing a dot is an activity class name. A value without one is the mode
        // extra of LibraryBrowseActivity, so Watchlist must open that screen with mode watchlist.
        val tiles = mapOf("Watch" to "recent", "Search" to SearchActivity::class.java.name, "Discover" to DiscoverActivity::class.java.name,
            "Movies" to "movies", "TV Shows" to "shows", "Live TV" to "live", "Watchlist" to "watchlist", "History" to "recent")
        tiles.forEach { (tile, screen) ->
            pressTile(fragment, tile)
            val intent = started(fragment)
            if (screen.contains('.')) assertEquals(tile, screen, intent.component!!.className)
            else assertEquals(tile, browse to screen, intent.component!!.className to intent.getStringExtra("mode"))
        }

        // Each More entry, directly or inside its group, opens its screen.
        val screens = mapOf("Settings" to SettingsActivity::class.java.name, "Profiles" to ProfilesActivity::class.java.name,
            "Notes" to NotesActivity::class.java.name, "AI picks" to browse, "Discovery deck" to DiscoveryDeckActivity::class.java.name,
            "Discover" to DiscoverActivity::class.java.name, "Discover lists" to DiscoveryListsActivity::class.java.name, "Social inbox" to SocialInboxActivity::class.java.name,
            "People" to SocialPeopleActivity::class.java.name)
        // This first press only reads the menu's entries; each entry then gets a fresh menu of its
        // own.
        pressTile(fragment, "More")
        val opened = HashSet<String>()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }.forEach { entry ->
            pressTile(fragment, "More")
            val menu = ShadowAlertDialog.getLatestAlertDialog()
            chooseItem(entry)
            // If choosing the entry opened no new dialog, the entry started a screen directly;
            // entries without a known screen are skipped.
            if (ShadowAlertDialog.getLatestAlertDialog() === menu) {
                screens[entry]?.let { assertEquals(entry, it, started(fragment).component!!.className); opened.add(entry) }
                return@forEach
            }
            // Otherwise the entry opened a group menu. Each of its labels that has a known screen
            // is tried from a fresh More press and a fresh choice of the group.
            val group = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }
            group.filter { it in screens }.forEach { label ->
                pressTile(fragment, "More")
                chooseItem(entry)
                chooseItem(label)
                assertEquals(label, screens[label], started(fragment).component!!.className)
                opened.add(label)
            }
        }
        // Every screen in the map must have been reached, either directly or through a group.
        assertEquals(screens.keys, opened)
    }

    @Test
    fun itemMenuAddsToWatchlistLikesAndIgnores() {
        TestHost.signIn(context)
        val fragment = openHome()
        // The first movie's title identifies the card to long-press, matched by the start of its
        // content description.
        val title = (rows(fragment).getValue("Movies").first() as IptvItem).title
        fun titles(row: String) = rows(fragment)[row].orEmpty().map { (it as IptvItem).title }
        // Long-presses the row's first card and picks from its menu.
        fun menu(choice: String) {
            var card: View? = null
            assertTrue(TestHost.idleUntil {
                // The row is looked up again on each try, so a card rebound after an earlier
                // action is still found.
                card = rowView(fragment, "Movies").viewsOf<View>().firstOrNull { it.isLongClickable && it.contentDescription?.startsWith(title) == true }
                card != null
            })
            card!!.performLongClick()
            chooseItem(choice)
        }
        menu("Add to watchlist")
        // The Watchlist and Favorites rows must each hold exactly this one title.
        assertTrue(TestHost.idleUntil { titles("Watchlist") == listOf(title) })
        menu("Like")
        assertTrue(TestHost.idleUntil { titles("Favorites") == listOf(title) })
        menu("Ignore in catalogue")
        // The Movies row must not be empty, so a row that is still loading cannot pass the check.
        assertTrue(TestHost.idleUntil { titles("Movies").isNotEmpty() && title !in titles("Movies") })
    }

    @Test
    fun signOutForgetsTheLoginAndOpensLogin() {
        TestHost.signIn(context)
        val store = PreferencesStore(context, 4)
        // The user id is read before signing out, to compare with the one after.
        val userId = store.userId()
        val fragment = openHome()
        pressTile(fragment, "More")
        chooseItem("Account")
        chooseItem("Sign out")
        // Confirms the sign-out dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.idleUntil(500) { false }
        assertEquals(LoginActivity::class.java.name, started(fragment).component!!.className)
        assertTrue(fragment.requireActivity().isFinishing)
        // Signing out must clear the saved credentials but keep the same user id.
        assertEquals(null, store.getCredentials())
        assertEquals(userId, store.userId())
    }
}
