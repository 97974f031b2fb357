/*
 * Covers the watch-party chat inside PlaybackActivity for a movie from the fetched catalog. Two
 * other accounts report watching that title first, so the chat shows viewers once opened. The
 * player's quick actions open the chat and send a reaction. The test then drives the fragment's
 * buttons and checks both the screen and the bodies the hub received for the title's room. Finally
 * it switches layout, closes the panel and opens the phone composer.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.browse.CatalogStore
import app.social.WatchPartyFragment
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.HubServer

/** The watch party beside the video: the title's room, its viewers, and chat from the quick actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class WatchPartyTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestHost.startedWithCatalog(context, withHub = true)

    private fun textsOfRoom(roomId: String): List<String> {
        val messages = SocialSteps.hubAs(HubServer.FRIEND, "GET", "/api/social/rooms/$roomId/messages").getJSONArray("messages")
        return (0 until messages.length()).map { messages.getJSONObject(it).getString("text") }
    }

    @Test
    fun chatFromThePlayerQuickActionsReachesTheTitlesRoom() {
        val item = CatalogStore(context).getAvailableItemsOfType(ContentType.MOVIE).first()
        // Both accounts report the same catalog key, which the viewer count in the chat status
        // reflects.
        for (viewer in listOf(HubServer.FRIEND, "robin")) {
            SocialSteps.hubAs(viewer, "POST", "/api/social/watching", JSONObject().put("catalogKey", item.stableKey).put("catalogTitle", item.title))
        }
        val player = Robolectric.buildActivity(PlaybackActivity::class.java, Intent().putExtra("iptvItem", item)).setup().get()

        player.quickAction("Open Chat")
        val chat = player.supportFragmentManager.findFragmentById(R.id.watchPartyContainer) as WatchPartyFragment
        assertTrue(TestHost.idleUntil { chat.chatStatus.text.toString() == "2 viewers watching now" })
        val roomId = chat.roomId!!
        // The player itself reported watching, with the room's id in its body.
        assertTrue(TestHost.hub.bodies("/api/social/watching").any { it.contains("\"roomId\":\"$roomId\"") })
        chat.sendButton.performClick()
        assertEquals("Type or speak a message first.", chat.sendStatus.text.toString())

        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        player.quickAction("Quick Reaction")
        SocialSteps.acceptTerms()
        // The reaction is the viewer's first post, so the terms dialog shows. The room then holds
        // exactly that one reaction.
        assertTrue(TestHost.idleUntil { textsOfRoom(roomId) == listOf("\uD83D\uDE02") && !chat.isSending })
        chat.requireView().findViewById<Button>(R.id.quick_reply_rewind).performClick()
        assertTrue(TestHost.idleUntil { textsOfRoom(roomId).last() == "Rewind that?" })
        // The rewind quick reply posts a chat message and also a rewind_request control body.
        assertTrue(TestHost.idleUntil { TestHost.hub.bodies("/api/social/rooms/$roomId/control").any { it.contains("rewind_request") } })
        SocialSteps.postAs(HubServer.FRIEND, roomId, "Rewinding now")
        assertTrue(TestHost.idleUntil { chat.chatAdapter.messages.map { it.text } == listOf("\uD83D\uDE02", "Rewind that?", "Rewinding now") })

        chat.requireView().findViewById<Button>(R.id.chatLayoutModeButton).performClick()
        // Switching layout mode sets the overlay flag and removes the video's right margin.
        assertTrue(player.socialOverlay && (player.playerView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin == 0)
        chat.requireView().findViewById<Button>(R.id.closeChatButton).performClick()
        // Closing the chat hides the social panel while the player stays open.
        assertTrue(!player.isFinishing && !player.socialVisible)
        player.quickAction("Type on Phone")
        assertTrue(TestHost.idleUntil { chat.phoneComposerQr.visibility == View.VISIBLE })
    }
}
