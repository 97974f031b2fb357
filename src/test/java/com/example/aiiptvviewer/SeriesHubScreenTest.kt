/*
 * Opens SeriesHubActivity for one catalog series and reads its screen as plain text and content
 * descriptions collected from the container. open() waits until episodes are loaded and the
 * summary shows both seasons, so each test starts from a populated hub. Tests press a season chip
 * or an episode card, or record progress through WatchRepository and reopen the hub. They then
 * check the playback intent's queue extras and the hub's season, watched and play-next text.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.browse.WatchRepository
import app.playback.readIptvItem
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import com.example.aiiptvviewer.ui.series.SeriesHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The series hub over the provider's episodes: seasons, picking an episode, watched state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SeriesHubScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestHost.startedWithCatalog(context)

    private val series: IptvItem get() = TestHost.catalogItem(context, "Orbit Station")

    // Opens the hub as the details screen's "Series Hub" action does and waits for the episodes.
    private fun open(): SeriesHubActivity {
        val hub = Robolectric.buildActivity(SeriesHubActivity::class.java,
            Intent(context, SeriesHubActivity::class.java).putExtra("iptvItem", series)).setup().get()
        // The summary "2 seasons • 6 episodes" must appear as well as a non-empty episode list
        // before the hub counts as open.
        assertTrue(TestHost.idleUntil { hub.episodes.isNotEmpty() && texts(hub).contains("2 seasons • 6 episodes") })
        return hub
    }

    private fun texts(hub: SeriesHubActivity): List<String> = views(hub.container).filterIsInstance<TextView>().map { it.text.toString() }

    private fun card(hub: SeriesHubActivity, title: String): View =
        views(hub.container).single { it.contentDescription?.toString()?.startsWith(title) == true }

    @Test
    fun seasonChipShowsThatSeasonsEpisodes_andTheSeasonIsRemembered() {
        val hub = open()
        assertTrue(texts(hub).contains("Season 1 • 3 episodes"))
        views(hub.container).filterIsInstance<TextView>().single { it.text == "S2" }.performClick()
        assertTrue(texts(hub).contains("Season 2 • 3 episodes"))
        // card() throws when there is no match, so this call alone asserts that the season 2
        // episode is shown.
        card(hub, "E1. S2E1 • Repair")
        // A second hub opened afterwards starts on season 2, which shows the chosen season was
        // kept.
        assertTrue(texts(open()).contains("Season 2 • 3 episodes"))
    }

    @Test
    fun pickingAnEpisodePlaysItWithTheSeriesQueue() {
        val hub = open()
        card(hub, "E2. S1E2 • Drift").performClick()
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, intent.component?.className)
        assertEquals("S1E2 • Drift", readIptvItem(intent)!!.title)
        // The second episode of season 1 sits at index 1 of a queue that holds all six episodes
        // across both seasons.
        assertEquals(1, intent.getIntExtra("EPISODE_INDEX", -1))
        assertEquals(6, (intent.getSerializableExtra("EPISODE_QUEUE") as List<*>).size)
    }

    @Test
    fun aWatchedEpisodeIsMarked_andPlayNextMovesOn() {
        val first = open().episodes.first { it.title == "S1E1 • Launch" }
        // Recorded 2,950,000 into 3,000,000, which leaves 50,000 of the run, about 98% through.
        WatchRepository(context).recordProgress(first, 2_950_000, 3_000_000)
        val hub = open()
        assertTrue(card(hub, "E1. S1E1 • Launch").contentDescription.endsWith("Watched"))
        // With E1 watched, the play-next line moves on to E2 of the same season.
        assertTrue(texts(hub).contains("Play next • E2 • S1E2 • Drift"))
    }
}
