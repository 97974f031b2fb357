/*
 * Drives PlaybackActivity under Robolectric against the test host's IPTV and hub servers, which
 * the @Before step starts with a loaded catalog and a hub sign-in. Each test launches the player
 * through play(), which puts the item, with its saved progress, and an optional episode queue into
 * the launching intent. It then polls with reachesReady until the media3 player reports
 * STATE_READY. The tests check the IPTV request log, the watch history written when playback stops
 * or moves, the watch-event bodies the hub receives, the quick-action launch, and the refusal of
 * an item with no stream URL.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.media3.common.Player
import app.browse.WatchRepository
import app.hub.XtreamApiClient
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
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

/** The player over the provider stand-in's streams: readiness, saved progress, the hub, episodes, quick actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class PlaybackScreenTest {
    /**
     * A getter rather than a stored value, so every access returns the application Robolectric set
     * up for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestHost.startedWithCatalog(context, withHub = true)

    private fun item(title: String): IptvItem = TestHost.catalogItem(context, title)

    // Starts the player as the details screen does: the item with its saved progress, plus any episode queue.
    private fun play(item: IptvItem, queue: List<IptvItem>? = null): ActivityController<PlaybackActivity> {
        // applyProgress runs before the item goes into the intent, so the player is handed
        // whatever position WatchRepository last recorded for it.
        val intent = Intent(context, PlaybackActivity::class.java).putExtra("iptvItem", WatchRepository(context).applyProgress(item))
        // The queue extras are added only when a queue is passed. EPISODE_INDEX is found with
        // indexOf, so an item that is not in the queue would send -1.
        if (queue != null) intent.putExtra("EPISODE_QUEUE", ArrayList(queue)).putExtra("EPISODE_INDEX", queue.indexOf(item))
        // setup() runs the activity through create, start, resume and visible before the
        // controller is returned.
        return Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup()
    }

    /**
     * idleUntil returns its final check, so callers assert on the result. A null player counts as
     * not ready.
     */
    private fun reachesReady(player: PlaybackActivity) =
        TestHost.idleUntil { player.player?.playbackState == Player.STATE_READY }

    @Test
    fun providerStreamReachesReady_andStoppingSavesProgressAndSendsWatchEventsToTheHub() {
        val movie = item("Deep Blue Atlas")
        val controller = play(movie)
        assertTrue(reachesReady(controller.get()))
        // The movie's id and the demo account form the path on the IPTV server; this proves the
        // player fetched that file.
        assertTrue(TestHost.iptv.requests().any { it.contains("/movie/demo/demo-pass/205.mp4") })
        // The history and hub checks below depend on walking the activity through pause, stop and
        // destroy.
        controller.pause().stop().destroy()

        // The history holds only this movie, compared by stableKey rather than by title.
        assertEquals(listOf(movie.stableKey), WatchRepository(context).getRecentHistory().map { it.stableKey })
        // The hub upload is polled for up to 20 seconds, until at least one body has arrived on
        // the watch-event path.
        assertTrue(TestHost.idleUntil(20_000) { TestHost.hub.bodies("/api/iptv/watch-event").isNotEmpty() })
        val event = JSONObject(TestHost.hub.bodies("/api/iptv/watch-event").last())
        assertEquals(movie.title, event.getJSONObject("item").getString("title"))
        // The event's userId must equal the userId in the stored credentials, read through the
        // same PreferencesStore construction as the other tests use.
        assertEquals(PreferencesStore(context, 4).getCredentials()!!.userId, event.getString("userId"))
    }

    @Test
    fun nextAndPreviousEpisodeStepThroughTheSeriesQueue() {
        val series = item("Orbit Station")
        // runBlocking is needed because getSeriesEpisodes suspends. The queue comes from the
        // provider with the stored credentials, so it holds the same episodes the series offers.
        val episodes = runBlocking { XtreamApiClient(PreferencesStore(context, 4).getCredentials()!!).getSeriesEpisodes(series) }
        val controller = play(episodes[0], episodes)
        val player = controller.get()
        val previous = player.findViewById<Button>(R.id.btnPreviousEpisode)!!
        val next = player.findViewById<Button>(R.id.btnNextEpisode)!!
        // On episode index 0 there is nothing before it, so Previous is GONE while Next shows.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(previous.visibility, next.visibility))

        // Next switches this same activity to episodes[1] (player.item changes in place), after
        // which both buttons show.
        next.performClick()
        assertEquals(episodes[1].stableKey, player.item.stableKey)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(previous.visibility, next.visibility))
        // The second episode reaches READY before the test steps back, so it has been started when
        // it is left.
        assertTrue(reachesReady(player))
        previous.performClick()
        assertEquals(episodes[0].stableKey, player.item.stableKey)
        // Leaving an episode saves where it stopped.
        assertTrue(WatchRepository(context).getRecentHistory().any { it.stableKey == episodes[1].stableKey })
    }

    @Test
    fun holdingOkOpensTheQuickActions() {
        val player = play(item("Steel Horizon")).get()
        player.quickAction("Invite Someone")
        assertEquals(View.GONE, player.findViewById<View>(R.id.tvQuickActionsOverlay).visibility)
        // nextStartedActivity pops the launch from the application's record, so it reads the
        // intent that the quick action started.
        val invite = shadowOf(context).nextStartedActivity
        assertEquals(RecommendToSomeoneActivity::class.java.name, invite.component?.className)
        assertEquals("Steel Horizon", (invite.getSerializableExtra("recommend_item") as IptvItem).title)
    }

    @Test
    fun aTitleWithoutAStreamIsRefused() {
        // copy keeps every other field of the live channel, so only the null stream differs.
        val channel = item("Demo News 24").copy(streamUrl = null)
        assertEquals(ContentType.LIVE, channel.contentType)
        val player = play(channel).get()
        // The refusal toasts and finishes during setup, so isFinishing is already true when play()
        // returns.
        assertEquals("This title has no playable stream.", ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
    }
}
