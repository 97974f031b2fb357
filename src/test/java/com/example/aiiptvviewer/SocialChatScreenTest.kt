/*
 * Drives the social chat screen end to end, from Home's More menu through the inbox into
 * SocialChatActivity, with a HubServer instance holding the rooms. Other accounts create rooms and
 * post through SocialSteps.hubAs and postAs. Each test then types through the fragment's input and
 * send button and checks the adapter's messages and the bodies the hub received. Every wait goes
 * through TestHost.idleUntil, because loading, sending and live delivery finish off the main
 * thread.
 */
package com.example.aiiptvviewer

import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.server.LocalWebServer
import app.social.WatchPartyFragment
import com.example.aiiptvviewer.SocialSteps.acceptTerms
import com.example.aiiptvviewer.SocialSteps.hubAs
import com.example.aiiptvviewer.SocialSteps.next
import com.example.aiiptvviewer.SocialSteps.openFromMore
import com.example.aiiptvviewer.SocialSteps.posted
import com.example.aiiptvviewer.SocialSteps.postAs
import com.example.aiiptvviewer.SocialSteps.rows
import com.example.aiiptvviewer.data.model.SocialRoom
import com.example.aiiptvviewer.ui.social.SocialChatActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity.SocialInboxFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.HubServer

/** The chat screen over the hub stand-in: the community-terms dialog, sending, and live messages over the socket. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SocialChatScreenTest {
    /**
     * Read on each access, so every test gets the application Robolectric built for that test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    // Someone starts a group room with the viewer and says hello; the room's id.
    private fun roomFrom(user: String, title: String): String {
        // Only "u1" is named in participantUserIds, and user is the creator. The reply's room.id
        // is the id every later call uses. postAs then gives the room a last message, so it lists
        // in the inbox.
        val room = hubAs(user, "POST", "/api/social/rooms", JSONObject().put("roomType", "group").put("title", title)
            .put("participantUserIds", JSONArray().put("u1"))).getJSONObject("room").getString("id")
        postAs(user, room, "Hello from $user")
        return room
    }

    // Home > More > Account > Social inbox, then the room of that title.
    private fun openChat(title: String): WatchPartyFragment {
        // Rooms load asynchronously, so the inbox rows are polled until a SocialRoom card with
        // exactly this title appears; if two rooms share a title, the first one is taken.
        val inbox = openFromMore(context, "Social inbox", SocialInboxActivity::class.java)
        val fragment = inbox.supportFragmentManager.fragments.single() as SocialInboxFragment
        var room: SocialRoom? = null
        assertTrue(TestHost.idleUntil {
            room = rows(inbox).values.flatten().filterIsInstance<SocialRoom>().firstOrNull { it.title == title }
            room != null
        })
        // Clicking through the fragment's own listener is what asks for SocialChatActivity, which
        // next then builds and returns.
        fragment.onItemViewClickedListener.onItemClicked(null, room, null, null)
        return next(inbox, SocialChatActivity::class.java).supportFragmentManager.fragments.single() as WatchPartyFragment
    }

    private fun send(chat: WatchPartyFragment, text: String) {
        // Sets the text, then clicks. Any empty-text check or trimming belongs to the fragment.
        chat.messageInput.setText(text)
        chat.sendButton.performClick()
    }

    /**
     * Reads what the adapter holds, in its order, not what is drawn.
     */
    private fun texts(chat: WatchPartyFragment) = chat.chatAdapter.messages.map { it.text }

    @Test
    fun communityTermsAreAcceptedFromTheChatScreensDialogOnce() {
        roomFrom(HubServer.FRIEND, "Terms night")
        val chat = openChat("Terms night")
        send(chat, "First hello")
        acceptTerms()
        assertTrue(TestHost.idleUntil { texts(chat).contains("First hello") })
        // The app's acceptance body carries deviceName and postAs sends only termsVersion, so this
        // filter counts the viewer's acceptances alone.
        val accepted = posted("terms/accept").filter { it.contains("deviceName") }
        assertEquals(1, accepted.size)
        // The version accepted must be the one the hub serves now, read back as the viewing
        // account.
        assertEquals(hubAs(HubServer.USER, "GET", "/api/v1/social/terms").getJSONObject("terms").getString("version"),
            JSONObject(accepted.single()).getString("termsVersion"))

        // The acceptance is kept for this account: the next message goes out without the dialog.
        send(chat, "Second hello")
        assertTrue(TestHost.idleUntil { texts(chat).contains("Second hello") })
        // Still one, so the second send posted no further acceptance.
        assertEquals(1, posted("terms/accept").count { it.contains("deviceName") })
    }

    @Test
    fun chatSendsMessagesAndShowsTheOtherPersonsMessageLive() {
        val room = roomFrom(HubServer.FRIEND, "Movie night")
        val chat = openChat("Movie night")
        // Waits for the history (the single greeting from roomFrom) and for the repository's
        // status flag to be true before anything is typed.
        assertTrue(TestHost.idleUntil { texts(chat) == listOf("Hello from casey") && chat.socialRepository.status.value })

        // Three spaces count as no message, and the fragment answers only in sendStatus.
        send(chat, "   ")
        assertEquals("Type or speak a message first.", chat.sendStatus.text.toString())
        send(chat, "Hi Casey")
        acceptTerms()
        // The terms dialog comes only with this first real send. isSending must fall back to false
        // before the next send, so the messages go out in order.
        assertTrue(TestHost.idleUntil { texts(chat).size == 2 && !chat.isSending })
        send(chat, "Popcorn is ready")
        assertTrue(TestHost.idleUntil { texts(chat).size == 3 && !chat.isSending })

        postAs(HubServer.FRIEND, room, "Starting now")
        // The other account's post reaches the open chat with no refresh and is appended after the
        // viewer's own.
        assertTrue(TestHost.idleUntil { texts(chat) == listOf("Hello from casey", "Hi Casey", "Popcorn is ready", "Starting now") })
        // The hub's stored order must match the screen's order.
        val onHub = hubAs(HubServer.FRIEND, "GET", "/api/social/rooms/$room/messages?limit=10").getJSONArray("messages")
        assertEquals(listOf("Hello from casey", "Hi Casey", "Popcorn is ready", "Starting now"), (0 until onHub.length()).map { onHub.getJSONObject(it).getString("text") })

        // A message typed on the phone (the local web server, under the TV's account) shows live too.
        val web = LocalWebServer.startServer(context)
        // The pairing code goes in the query. The reply is closed unread, and only the chat's last
        // text is checked.
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${web.port}/api/social/messages?code=${web.pairingCode}")
            .post(JSONObject().put("roomId", room).put("text", "Typed on phone").toString().toRequestBody()).build()).execute().close()
        assertTrue(TestHost.idleUntil { texts(chat).last() == "Typed on phone" })
    }

    @Test
    fun selectingAMessageReportsItOrBlocksItsSender() {
        // roomFrom already posted a greeting, so the adapter holds the greeting at position 0 and
        // this spam text at position 1.
        val room = roomFrom("robin", "Late show")
        postAs("robin", room, "Buy cheap streams here")
        val chat = openChat("Late show")
        val list = chat.requireView().findViewById<RecyclerView>(R.id.chatList)
        // The second row being laid out means both messages are bound.
        assertTrue(TestHost.idleUntil { list.findViewHolderForAdapterPosition(1) != null })

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        chooseItem("Report message")
        chooseItem("Spam or scam")
        assertTrue(TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Report sent to AIIPTV Hub." })
        val report = JSONObject(posted("reports").single())
        // targetId is the message's own id from the adapter.
        assertEquals(listOf(chat.chatAdapter.messages[1].id, "Spam or scam"), listOf(report.getString("targetId"), report.getString("reason")))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Blocking asks again in a confirmation dialog, and its positive button completes it.
        chooseItem("Block Robin Park")
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "User blocked." })
        // The viewer's block list on the hub then starts with the robin account.
        assertEquals("robin", hubAs(HubServer.USER, "GET", "/api/v1/social/blocks").getJSONArray("blocks").getJSONObject(0).getJSONObject("blockedUser").getString("username"))
    }
}
