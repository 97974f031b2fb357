/*
 * Checks the SyncOutbox queue rules. Enqueued records come back from readAll in insertion order,
 * with each payload's eventId as their id. remove drops one record without reordering the rest,
 * and each incrementAttempts call adds one to a count that starts at zero. Kind and payload JSON
 * survive the round trip.
 */
package app.sync

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncOutboxTest {
    @Test fun keepsOrderDropsSentRecordsAndCountsFailedAttempts() {
        val outbox = SyncOutbox(RuntimeEnvironment.getApplication())
        outbox.enqueue("watch_event", JSONObject().put("eventId", "a").put("n", 1))
        outbox.enqueue("watch_snapshot", JSONObject().put("eventId", "b"))
        outbox.enqueue("discovery_decision", JSONObject().put("eventId", "c"))
        // Calls readAll afresh each time, so every assertion sees what the outbox holds after the
        // calls before it.
        fun records() = outbox.readAll().map { it as OutboxRecord }
        assertEquals(listOf("a", "b", "c"), records().map { it.id })

        outbox.remove("b")             // sent
        outbox.incrementAttempts("c")  // failed twice
        outbox.incrementAttempts("c")
        assertEquals(listOf("a" to 0, "c" to 2), records().map { it.id to it.attempts })
        assertEquals("watch_event", records()[0].kind)
        assertEquals(1, JSONObject(records()[0].payload).getInt("n"))
    }
}
