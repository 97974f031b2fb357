package com.example.aiiptvviewer

import android.content.Intent
import androidx.leanback.widget.ListRow
import androidx.work.WorkManager
import app.browse.CatalogStore
import app.catalog.CatalogRefresher
import app.hub.XtreamApiClient
import app.home.MainFragment
import app.home.RecommendationCard
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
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

/** The home screen over the stand-in provider and hub: catalog refresh, AI rows, and a failing hub. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class HomeScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    @After
    fun hubBack() = TestHost.hub.setFailure(0)

    // Starts the home screen, waits for the provider refresh the first start runs, then for the rows.
    private fun openHome(): MainFragment {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment
        assertTrue(TestHost.idleUntil(60_000) {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(CatalogRefresher.REFRESH_WORK).get().any { it.state.isFinished }
        })
        TestHost.idleUntil(5_000) { rows(fragment).keys.containsAll(listOf("Movies", "TV Shows", "Live TV")) }
        return fragment
    }

    private fun rows(fragment: MainFragment): Map<String, List<Any>> {
        val adapter = fragment.adapter ?: return emptyMap()
        return (0 until adapter.size()).map { adapter.get(it) as ListRow }
            .associate { row -> row.headerItem.name to (0 until row.adapter.size()).map { row.adapter.get(it) } }
    }

    @Test
    fun providerRefreshFillsCatalogAndHomeShowsItsRows() {
        TestHost.signIn(context)
        val shown = rows(openHome())
        assertEquals(6, CatalogStore(context).getCount(ContentType.MOVIE))
        assertTrue(shown.getValue("Movies").map { (it as IptvItem).title }.contains("Steel Horizon"))
        assertTrue(shown.getValue("TV Shows").map { (it as IptvItem).title }.contains("Orbit Station"))
        assertTrue(shown.getValue("Live TV").map { (it as IptvItem).title }.contains("Demo News 24"))
        assertTrue(TestHost.iptv.requests().any { it.contains("action=get_vod_streams") })
    }

    @Test
    fun loginTestRefusesWrongPassword() = runBlocking {
        val url = TestHost.iptv.url()
        assertTrue(XtreamApiClient(IptvCredentials(url, "demo", "demo-pass", userId = "u")).isAuthorized())
        assertFalse(XtreamApiClient(IptvCredentials(url, "demo", "wrong", userId = "u")).isAuthorized())
    }

    @Test
    fun hubRecommendationsBecomeAiRowsAndImpressionsReachTheHub() {
        TestHost.signIn(context, withHub = true)
        val fragment = openHome()
        assertTrue(TestHost.idleUntil(20_000) { rows(fragment).containsKey("AI Picks for You") })
        val cards = rows(fragment).getValue("AI Picks for You").map { it as RecommendationCard }
        assertTrue(cards.isNotEmpty() && cards.all { it.requestId != null })
        assertTrue(TestHost.idleUntil(10_000) { TestHost.hub.bodies("/api/ai/recommendations/impressions").isNotEmpty() })
        assertTrue(TestHost.hub.bodies("/api/ai/recommendations/impressions").last().contains(cards.first().item.stableKey))
    }

    @Test
    fun refusedHubLeavesTheLocalRows() {
        TestHost.signIn(context, withHub = true)
        TestHost.hub.setFailure(401)
        val shown = rows(openHome())
        assertTrue(shown.containsKey("Movies"))
        assertFalse(shown.containsKey("AI Picks for You"))
    }
}
