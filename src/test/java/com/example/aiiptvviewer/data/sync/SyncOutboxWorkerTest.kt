/*
 * Drives the outbox sync job against a local HubServer with two queued records, a watch snapshot
 * and a liked discovery decision. While every hub request answers 503, both must stay in the
 * outbox with one attempt each. After the hub is set back to normal, a new run must succeed, empty
 * the outbox and deliver both records to their hub paths.
 */
package com.example.aiiptvviewer.data.sync

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.browse.WatchRepository
import app.prefs.PreferencesStore
import app.sync.SyncOutbox
import com.example.aiiptvviewer.data.model.IptvCredentials
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.HubServer

@RunWith(RobolectricTestRunner::class)
class SyncOutboxWorkerTest {
    private lateinit var hub: HubServer

    @Before
    fun setUp() {
        hub = HubServer(0).start()
    }

    @After
    fun tearDown() = hub.stop()

    @Test
    fun drainSendsQueuedRecordsToTheHub_andKeepsThemWhileTheHubFails() {
        val context = workContext()
        val store = PreferencesStore(context, 4)
        store.saveCredentials(IptvCredentials("http://127.0.0.1:9", "demo", "demo-pass", hub.url(), HubServer.USER, HubServer.PASSWORD, userId = store.userId()))
        val outbox = SyncOutbox(context)
        outbox.enqueue("watch_snapshot", WatchRepository(context).buildSnapshotJson(store.userId(), "Living room TV"))
        outbox.enqueue("discovery_decision", JSONObject().put("eventId", "e1").put("profileId", "p1")
            .put("catalogItemId", "MOVIE:201").put("action", "like").put("mode", "discovery_deck"))

        // HubServer.handle stores each request body before it checks the failure status, so the
        // refused posts are recorded too; that is why the final checks expect two bodies per path.
        hub.setFailure(503)
        SyncOutboxWorker.requestSync(context)
        awaitWork(context, SyncOutboxWorker.SYNC_WORK) { it.runAttemptCount >= 1 && it.state == WorkInfo.State.ENQUEUED }
        // Both records count one attempt, so the failed run tried each of them and kept both in
        // the queue.
        assertEquals(listOf(1, 1), outbox.readAll().map { it.attempts })
        // The failed run is waiting as a retry; it is cancelled here so it cannot run on its own
        // schedule during the rest of the test.
        WorkManager.getInstance(context).cancelUniqueWork(SyncOutboxWorker.SYNC_WORK).result.get()

        hub.setFailure(0)
        SyncOutboxWorker.requestSync(context)
        val done = awaitWork(context, SyncOutboxWorker.SYNC_WORK) { it.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, done.state)
        assertTrue(outbox.readAll().isEmpty())
        // Each record reached the hub twice: refused, then accepted.
        assertEquals(2, hub.bodies("/api/iptv/watch-snapshot").size)
        // The discovery decision reaches the hub's feedback path with its action still "like",
        // once for the refused run and once for the accepted one.
        assertEquals(listOf("like", "like"), hub.bodies("/api/ai/feedback").map { JSONObject(it).getString("action") })
    }
}
