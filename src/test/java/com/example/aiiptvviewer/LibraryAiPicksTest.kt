package com.example.aiiptvviewer

import android.content.Intent
import androidx.leanback.widget.Row
import app.browse.WatchRepository
import app.hub.AiSyncClient
import com.example.aiiptvviewer.ui.browse.LibraryBrowseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.HubServer

/** The library in AI picks mode (Home -> More -> AI picks) over the hub stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class LibraryAiPicksTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aiPicksModeOrdersTheWatchedTitlesByTheHubsPicks() {
        TestHost.startedWithCatalog(context, withHub = true)
        // Two titles watched, the documentary first; the hub hears of both and of a like for the action title.
        val (documentary, action) = listOf("Deep Blue Atlas", "Steel Horizon").map { TestHost.catalogItem(context, it) }
        val repo = WatchRepository(context)
        repo.recordProgress(documentary, 60_000L, 60_000L)
        Thread.sleep(5)
        repo.recordProgress(action, 60_000L, 60_000L)
        val snapshot = repo.buildSnapshotJson("viewer-device", HubServer.USER)
        val hub = AiSyncClient(TestHost.hub.url(), HubServer.USER, HubServer.PASSWORD)
        runBlocking {
            hub.pushWatchSnapshot(snapshot).getOrThrow()
            hub.syncItem(snapshot.getString("profileId"), action, rating = 1).getOrThrow()
        }

        val intent = Intent(context, LibraryBrowseActivity::class.java).putExtra("mode", "aiPicks")
        val activity = Robolectric.buildActivity(LibraryBrowseActivity::class.java, intent).setup().get()
        val library = activity.supportFragmentManager.fragments.first() as LibraryBrowseActivity.LibraryBrowseFragment
        TestHost.idleUntil { (library.adapter?.size() ?: 0) > 1 }
        val headers = (0 until library.adapter.size()).map { (library.adapter.get(it) as Row).headerItem.name }
        // The hub's pick (the liked action title) leads, ahead of the title watched before it.
        assertEquals(listOf("All Playable AI Picks (2)", "Action (1)", "Documentary (1)"), headers)
        // Its page asks the hub for this profile's AI picks too (not its watchlist), after the tabs did.
        library.setSelectedPosition(0)
        assertTrue(TestHost.idleUntil(30_000) { TestHost.hub.requests().count { it.contains("kind=aiPicks") } >= 2 })
    }

    @Test
    fun moviesModeListsTheCatalogNotTheHubsWatchHistory() {
        TestHost.startedWithCatalog(context, withHub = true)
        val repo = WatchRepository(context)
        repo.recordProgress(TestHost.catalogItem(context, "Steel Horizon"), 60_000L, 60_000L)
        runBlocking { AiSyncClient(TestHost.hub.url(), HubServer.USER, HubServer.PASSWORD).pushWatchSnapshot(repo.buildSnapshotJson("viewer-device", HubServer.USER)).getOrThrow() }

        val intent = Intent(context, LibraryBrowseActivity::class.java).putExtra("mode", "movies")
        val library = Robolectric.buildActivity(LibraryBrowseActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.first() as LibraryBrowseActivity.LibraryBrowseFragment
        // The six movies by provider category, not the one title watched.
        assertTrue(TestHost.idleUntil {
            (0 until library.adapter.size()).map { (library.adapter.get(it) as Row).headerItem.name }
                .containsAll(listOf("Action (2)", "Comedy (2)", "Documentary (2)"))
        })
    }
}
