/*
 * Opens DetailsActivity on an item from TestHost's catalog, with the hub connected, and drives the
 * leanback details fragment it hosts. Tests reach the screen in two ways. One is the fragment's
 * row adapter, where row 0 is the overview row holding the actions and the ListRows are mapped by
 * header. The other is real views, where a grid is scrolled to a position before the click so the
 * view holder exists. Results come from intents started through the application, from
 * WatchRepository and CatalogStore, and from what the hub, IPTV and web search servers received.
 */
package com.example.aiiptvviewer

import android.content.Intent
import androidx.leanback.widget.Action
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.hub.XtreamApiClient
import app.iptv.detail.DetailsFragment
import app.playback.readIptvItem
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.details.DetailsActivity
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import com.example.aiiptvviewer.ui.web.WebSearchActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The details screen over the provider's catalog and the hub: its actions and its hub and web rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class DetailsScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestHost.startedWithCatalog(context, withHub = true)

    /**
     * Looks the title up in the catalog loaded in start(), so only titles present there can be
     * used.
     */
    private fun item(title: String): IptvItem = TestHost.catalogItem(context, title)

    // Opens the screen as the library does (the "iptvItem" extra) and waits for the first bind.
    private fun open(item: IptvItem): ActivityController<DetailsActivity> {
        // setup() runs create through resume; the fragment fills currentItem afterwards, which is
        // why open idles for it.
        val controller = Robolectric.buildActivity(DetailsActivity::class.java,
            Intent(context, DetailsActivity::class.java).putExtra("iptvItem", item)).setup()
        assertTrue(TestHost.idleUntil { fragment(controller).currentItem != null })
        return controller
    }

    private fun fragment(controller: ActivityController<DetailsActivity>) =
        controller.get().supportFragmentManager.findFragmentById(R.id.detailsFrame) as DetailsFragment

    private fun labels(controller: ActivityController<DetailsActivity>): List<String> {
        // The actions are read from row 0's adapter rather than from views, so every label is
        // listed even if its button is not laid out.
        val actions = (fragment(controller).rowAdapter.get(0) as DetailsOverviewRow).actionsAdapter
        return (0 until actions.size()).map { (actions.get(it) as Action).label1.toString() }
    }

    private fun rows(controller: ActivityController<DetailsActivity>): Map<String, List<Any>> = rowsOf(fragment(controller).rowAdapter)

    // Presses the action button with this label: the actions row scrolls to it, then it is clicked.
    private fun press(controller: ActivityController<DetailsActivity>, label: String) {
        // indexOf gives -1 for an unknown label; the assertion then reports the labels that are
        // present.
        val index = labels(controller).indexOf(label)
        assertTrue("no action $label in ${labels(controller)}", index >= 0)
        val grid = controller.get().findViewById<HorizontalGridView>(androidx.leanback.R.id.details_overview_actions)!!
        // Selecting the position makes the grid lay that button out, since a RecyclerView has view
        // holders only for children it has bound.
        grid.selectedPosition = index
        assertTrue(TestHost.idleUntil { grid.findViewHolderForAdapterPosition(index) != null })
        grid.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // Runs the looper for half a second with a never-true condition, giving the click's work
        // time to finish.
        TestHost.idleUntil(500) { false }
    }

    // Clicks the card at position of the row with this header.
    private fun clickCard(controller: ActivityController<DetailsActivity>, header: String, position: Int) {
        // Takes the first row whose header matches; first() throws when no row has this header.
        val rowIndex = (0 until fragment(controller).rowAdapter.size())
            .first { (fragment(controller).rowAdapter.get(it) as? ListRow)?.headerItem?.name == header }
        val list = controller.get().findViewById<VerticalGridView>(androidx.leanback.R.id.container_list)!!
        list.selectedPosition = rowIndex
        assertTrue(TestHost.idleUntil { list.findViewHolderForAdapterPosition(rowIndex) != null })
        // Each row view holds its own horizontal grid of cards, which also has to be waited on
        // before the card is clicked.
        val cards = list.findViewHolderForAdapterPosition(rowIndex)!!.itemView.findViewById<HorizontalGridView>(androidx.leanback.R.id.row_content)!!
        assertTrue(TestHost.idleUntil { cards.findViewHolderForAdapterPosition(position) != null })
        (cards.findViewHolderForAdapterPosition(position) as ItemBridgeAdapter.ViewHolder).viewHolder.view.performClick()
    }

    /**
     * Takes and removes the next intent started through the application; null when none is left.
     */
    private fun started(): Intent? = shadowOf(context).nextStartedActivity

    @Test
    fun webSearchShowsTheStandInsSummaryAndResults_andAResultOpensInTheInAppBrowser() {
        TestHost.webSearch // up, answering for both DuckDuckGo hosts
        val details = open(item("Steel Horizon"))
        press(details, "Web Search")
        assertTrue(TestHost.idleUntil { rows(details).containsKey("Web Search Results") })
        val results = rows(details).getValue("Web Search Results").map { it as IptvItem }
        assertEquals("Steel Horizon", results.first().title)
        assertTrue(fragment(details).currentItem!!.description.endsWith(
            "Web summary:\nSteel Horizon is a 2019 action film about a test pilot who races to bring down a rogue satellite before it falls on a city."))
        // The instant-answer request carries the title and the year, joined by an encoded space.
        assertTrue(TestHost.webSearch.requests().any { it.startsWith("api.duckduckgo.com /?q=Steel%20Horizon%202019") })

        clickCard(details, "Web Search Results", 0)
        val page = started()!!
        assertEquals(WebSearchActivity::class.java.name, page.component?.className)
        assertEquals("https://films.example.org/wiki/Steel_Horizon", page.getStringExtra("webUrl"))
        // Building the browser from the same intent shows that its WebView loads the URL it was
        // given.
        val browser = Robolectric.buildActivity(WebSearchActivity::class.java, page).setup().get()
        assertEquals("https://films.example.org/wiki/Steel_Horizon", shadowOf(browser.webView).lastLoadedUrl)
    }

    @Test
    fun webSearchForATitleTheWebDoesNotKnowOpensTheSearchPageInApp() {
        TestHost.webSearch // up, answering for both DuckDuckGo hosts
        val details = open(item("Night Convoy"))
        press(details, "Web Search")
        // The toast marks the fallback, so the test waits for it before it reads the requests.
        assertTrue(TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "No summary found; loading web search." })
        // Both the instant answer and the results page were asked before the in-app page opened.
        assertEquals(listOf("api.duckduckgo.com", "html.duckduckgo.com"),
            TestHost.webSearch.requests().filter { "Night%20Convoy" in it }.map { it.substringBefore(' ') })
        val page = started()!!
        assertEquals(WebSearchActivity::class.java.name, page.component?.className)
        assertEquals("https://duckduckgo.com/?q=Night%20Convoy%202021%20movie", page.getStringExtra("webUrl"))
        assertFalse(rows(details).containsKey("Web Search Results"))
    }

    @Test
    fun playOpensThePlayer_andAfterWatchingTheActionResumesWhereItStopped() {
        val movie = item("Steel Horizon")
        val details = open(movie)
        press(details, context.getString(R.string.details_play))
        val first = started()!!
        assertEquals(PlaybackActivity::class.java.name, first.component?.className)
        // readIptvItem rebuilds the item from the intent, so the stream URL is compared through
        // it.
        assertEquals(movie.streamUrl, readIptvItem(first)!!.streamUrl)
        // The player saved a position; back on this screen the action offers to resume from it.
        WatchRepository(context).recordProgress(movie, 300_000, 1_000_000)
        // The test relies on this pause and resume for the screen to pick up the saved progress
        // and offer Resume.
        details.pause().resume()
        press(details, context.getString(R.string.details_resume))
        // The resume intent carries the saved position, 300000, as positionMs.
        assertEquals(300_000L, readIptvItem(started()!!)!!.positionMs)
    }

    @Test
    fun thePlayerShowsTheSubtitlesTheProviderListsForTheTitle() {
        val details = open(item("Steel Horizon"))
        // The subtitle URL is set after the first bind, so play is pressed only once it is there.
        assertTrue(TestHost.idleUntil { fragment(details).currentItem?.subtitleUrl != null })
        press(details, context.getString(R.string.details_play))
        val player = Robolectric.buildActivity(PlaybackActivity::class.java, started()).setup().get()
        val subtitles = player.player!!.currentMediaItem!!.localConfiguration!!.subtitleConfigurations
        // Exactly one subtitle: the provider's .vtt file under the IPTV server's base URL.
        assertEquals(listOf(TestHost.iptv.url() + "/subs/201.vtt"), subtitles.map { it.uri.toString() })
        // The built player also requests that file from the provider.
        assertTrue(TestHost.idleUntil { TestHost.iptv.requests().any { "/subs/201.vtt" in it } })
    }

    @Test
    fun watchlistActionAddsTheTitle() {
        val movie = item("Bread and Stone")
        val details = open(movie)
        press(details, "Add Watchlist")
        assertEquals("Added to watchlist.", ShadowToast.getTextOfLatestToast())
        assertTrue(WatchRepository(context).isInWatchlist(movie))
        // Once added, the same action slot offers removal.
        assertTrue(labels(details).contains("Remove Watchlist"))
    }

    @Test
    fun likeIsKeptAndSentToTheHub() {
        val movie = item("The Borrowed Dog")
        val details = open(movie)
        press(details, "Like")
        // A like is stored as rating 1.
        assertEquals(1, WatchRepository(context).getRating(movie))
        assertTrue(labels(details).contains("Clear Like"))
        assertTrue(TestHost.idleUntil {
            // The preferences body names titles by stableKey, and its first key must be this
            // movie.
            TestHost.hub.bodies("/api/iptv/preferences").map { JSONObject(it) }
                .any { it.optInt("rating") == 1 && it.getJSONArray("stableKeys").getString(0) == movie.stableKey }
        })
    }

    @Test
    fun ignoreHidesTheTitleAndTellsTheHub() {
        val movie = item("Wedding Crashers Club")
        press(open(movie), "Ignore")
        // Ignoring puts the movie's stable key into the store's ignored set.
        assertTrue(movie.stableKey in CatalogStore(context).getIgnoredStableKeys())
        assertTrue(TestHost.idleUntil {
            TestHost.hub.bodies("/api/iptv/preferences").map { JSONObject(it) }
                .any { it.optBoolean("ignored") && it.getJSONArray("stableKeys").getString(0) == movie.stableKey }
        })
    }

    @Test
    fun theHubAddsSimilarTitlesAndAnAiInsightRow() {
        val details = open(item("Steel Horizon"))
        assertTrue(TestHost.idleUntil { rows(details).keys.containsAll(listOf("Similar to Steel Horizon", "AI Insight")) })
        assertTrue("Night Convoy" in rows(details).getValue("Similar to Steel Horizon").map { (it as IptvItem).title })
        // single() requires exactly one card in the insight row.
        val insight = rows(details).getValue("AI Insight").single() as IptvItem
        assertEquals("Why Recommended?", insight.title)
        assertFalse(insight.sourceLabel.isNullOrBlank())
    }

    @Test
    fun anEpisodeShowsOnceInItsSeasonRow() {
        val credentials = PreferencesStore(context, 4).loadCredentials()!!
        // runBlocking runs the suspending client call on the test thread; the saved credentials
        // let it ask the provider for the episodes directly.
        val episode = runBlocking { XtreamApiClient(credentials).getSeriesEpisodes(item("Orbit Station")) }.first { it.title == "S1E2 • Drift" }
        val details = open(episode)
        // The season header joins the season number, a current-season marker and the series title
        // with bullets.
        val season = "Season 1 • Current Season • Orbit Station"
        assertTrue(TestHost.idleUntil { season in rows(details).keys })
        // Each episode appears once, in episode order, including the one opened.
        assertEquals(listOf("S1E1 • Launch", "S1E2 • Drift", "S1E3 • Signal"), rows(details).getValue(season).map { (it as IptvItem).title })
        // The opened episode, S1E2, is at index 1.
        assertEquals(1, fragment(details).currentEpisodeIndex)
    }
}
