/*
 * Checks the inbox screen that is reached from Home's More menu, first with no rooms and then
 * after other accounts open rooms and post. It reads the leanback rows through SocialSteps.rows
 * and opens a room through the fragment's click listener. It then confirms, through the hub, that
 * opening a room changes its unread count. The two inbox instances are separate activities, so the
 * second one loads the rooms that exist only after the posts.
 */
package com.example.aiiptvviewer

import com.example.aiiptvviewer.SocialSteps.hubAs
import com.example.aiiptvviewer.SocialSteps.next
import com.example.aiiptvviewer.SocialSteps.openFromMore
import com.example.aiiptvviewer.SocialSteps.postAs
import com.example.aiiptvviewer.SocialSteps.rows
import com.example.aiiptvviewer.data.model.SocialRoom
import com.example.aiiptvviewer.ui.social.SocialChatActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity.SocialInboxFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.HubServer
import app.social.WatchPartyFragment

/** The social inbox over the hub stand-in: its rooms, last messages and unread counts, and opening a room. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SocialInboxScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    @Test
    fun inboxListsRoomsWithLastMessageAndUnreadCountAndARoomOpensTheChat() {
        // Before anyone writes, the inbox shows its placeholder card, which opens nothing.
        val empty = openFromMore(context, "Social inbox", SocialInboxActivity::class.java)
        // Rows load asynchronously, so the test waits for the placeholder's Social row before
        // clicking its single card.
        assertTrue(TestHost.idleUntil { rows(empty).containsKey("Social") })
        val fragment = empty.supportFragmentManager.fragments.single() as SocialInboxFragment
        fragment.onItemViewClickedListener.onItemClicked(null, rows(empty).getValue("Social").single(), null, null)
        assertNull(shadowOf(empty).nextStartedActivity)

        // Robin writes to the viewer twice; Casey starts a group room with one message.
        val direct = hubAs("robin", "POST", "/api/social/rooms", JSONObject().put("roomType", "direct").put("participantUserIds", JSONArray().put("u1")))
        postAs("robin", direct.getJSONObject("room").getString("id"), "Are you free tonight?", "Steel Horizon at nine?")
        val group = hubAs(HubServer.FRIEND, "POST", "/api/social/rooms", JSONObject().put("roomType", "group").put("title", "Film club")
            .put("participantUserIds", JSONArray().put("u1").put("u3")))
        postAs(HubServer.FRIEND, group.getJSONObject("room").getString("id"), "Next pick?")

        // A new Home and inbox are opened, so the rooms load after they exist.
        val inbox = openFromMore(context, "Social inbox", SocialInboxActivity::class.java)
        assertTrue(TestHost.idleUntil { rows(inbox).containsKey("Direct & Group Rooms") })
        val rooms = rows(inbox).getValue("Direct & Group Rooms").map { it as SocialRoom }
        // Film club, whose message was posted last, is expected first. Each unread count equals
        // the messages that room received: 1 and 2.
        assertEquals(listOf("Film club", "Chat with Robin Park"), rooms.map { it.title })
        assertEquals(listOf("Next pick?", "Steel Horizon at nine?"), rooms.map { it.lastMessage })
        assertEquals(listOf(1, 2), rooms.map { it.unreadCount })
        // Both rooms have unread messages, so the unread row holds the same two rooms in the same
        // order.
        assertEquals(rooms, rows(inbox).getValue("Unread Conversations"))

        val inboxFragment = inbox.supportFragmentManager.fragments.single() as SocialInboxFragment
        // rooms[1] is the direct room with two messages.
        inboxFragment.onItemViewClickedListener.onItemClicked(null, rooms[1], null, null)
        val chat = next(inbox, SocialChatActivity::class.java).supportFragmentManager.fragments.single() as WatchPartyFragment
        assertTrue(TestHost.idleUntil { chat.chatAdapter.messages.map { it.text } == listOf("Are you free tonight?", "Steel Horizon at nine?") })
        // Opening the room marked it read on the hub.
        assertTrue(TestHost.idleUntil { hubAs(HubServer.USER, "GET", "/api/social/inbox?limit=5").getJSONArray("rooms").toString().let { "\"unreadCount\":2" !in it && "\"unreadCount\":0" in it } })
    }
}
