/*
 * Follows a recommendation from the discovery deck to the receiving user's inbox, using the
 * SocialSteps helpers. A second hub user first blocks the viewer. The deck is then opened from the
 * More menu and, once loaded, receives the green programme key, which must start
 * RecommendToSomeoneActivity for its first card. Choosing the blocked person must fail with a
 * status message and re-enable every button, while choosing the other person sends the
 * recommendation and finishes. The friend's inbox is then read back from the hub.
 */
package com.example.aiiptvviewer

import android.view.KeyEvent
import org.robolectric.Robolectric
import android.widget.Button
import com.example.aiiptvviewer.SocialSteps.acceptTerms
import com.example.aiiptvviewer.SocialSteps.hubAs
import com.example.aiiptvviewer.SocialSteps.next
import com.example.aiiptvviewer.SocialSteps.openFromMore
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.HubServer

/** Recommend to someone, from the discovery deck's green key, over the hub stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class RecommendToSomeoneScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    @Test
    fun theDecksGreenKeyRecommendsThePickAndItReachesTheOtherPersonsInbox() {
        // Robin has blocked the viewer, so a recommendation to Robin is refused.
        hubAs("robin", "POST", "/api/social/blocks/u1", org.json.JSONObject())
        val deck = openFromMore(context, "Discovery deck", DiscoveryDeckActivity::class.java, group = "Discover", catalog = true)
        // Both the cleared loading flag and a non-empty deck are needed before first() has a card
        // to read.
        assertTrue(TestHost.idleUntil { !deck.loadingDeck && deck.deck.isNotEmpty() })
        val title = deck.deck.first().item.title
        deck.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN))

        val recommend = next(deck, RecommendToSomeoneActivity::class.java)
        // Two people come back for this account, and the test waits until both buttons are drawn.
        assertTrue(TestHost.idleUntil { recommend.peopleContainer.childCount == 2 })
        val people = (0 until 2).map { recommend.peopleContainer.getChildAt(it) as Button }
        assertEquals(listOf("Casey Rivera", "Robin Park"), people.map { it.text.toString() })

        people[1].performClick()
        acceptTerms()
        // The refusal text and the re-enabled buttons are polled together, so the second press is
        // made only after the first request has settled.
        assertTrue(TestHost.idleUntil { recommend.statusView.text.toString() == "You cannot message this person." && people.all { it.isEnabled } })
        people[0].performClick()
        assertTrue(TestHost.idleUntil { recommend.isFinishing })
        assertEquals("Recommendation sent to Casey Rivera.", ShadowToast.getTextOfLatestToast())

        // The inbox is fetched as the friend, not as the viewer, so it shows what the recipient
        // would see.
        val inbox = hubAs(HubServer.FRIEND, "GET", "/api/social/inbox?limit=20").getJSONArray("rooms").getJSONObject(0)
        // The first room must show the recommended title as its last message, with exactly one
        // unread.
        assertEquals(listOf("Chat with Hub Viewer", "Recommended: $title", 1), listOf(inbox.getString("title"), inbox.getString("lastMessage"), inbox.getInt("unreadCount")))
    }
}
