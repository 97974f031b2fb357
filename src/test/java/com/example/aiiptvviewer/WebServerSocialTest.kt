package com.example.aiiptvviewer

import app.browse.CatalogStore
import app.server.LocalWebServer
import com.example.aiiptvviewer.data.model.ContentType
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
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
import stubs.HubServer

/** The phone dashboard's social routes on the app's local web server, answered from the hub stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class WebServerSocialTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    // Calls the app's web server as the phone does, unlocked with the TV's pairing code; returns the JSON reply.
    private fun phone(method: String, path: String, body: JSONObject? = null): JSONObject {
        val web = LocalWebServer.startServer(context)
        val url = URL("http://127.0.0.1:${web.port}$path${if ('?' in path) '&' else '?'}code=${web.pairingCode}")
        val call = url.openConnection() as HttpURLConnection
        call.requestMethod = method
        if (body != null) {
            call.doOutput = true
            call.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val reply = if (call.responseCode < 400) call.inputStream else call.errorStream
        return JSONObject(reply.bufferedReader().readText())
    }

    private fun JSONArray.strings(name: String) = (0 until length()).map { getJSONObject(it).optString(name) }

    @Test
    fun roomsMessagesPeopleViewersAndPartiesComeFromTheHub() {
        TestHost.signIn(context, withHub = true)
        assertTrue(TestHost.refreshCatalog(context))
        val item = CatalogStore(context).getAvailableItemsOfType(ContentType.MOVIE).first()
        val key = URLEncoder.encode(item.stableKey, "UTF-8")
        val room = SocialSteps.hubAs(HubServer.FRIEND, "POST", "/api/social/rooms",
            JSONObject().put("roomType", "direct").put("participantUserIds", JSONArray().put("u1"))).getJSONObject("room").getString("id")
        SocialSteps.postAs(HubServer.FRIEND, room, "Hi there", "Movie tonight?")
        SocialSteps.postAs(HubServer.USER, room) // the TV's account has accepted the community terms
        for (viewer in listOf(HubServer.FRIEND, "robin")) {
            SocialSteps.hubAs(viewer, "POST", "/api/social/watching", JSONObject().put("catalogKey", item.stableKey))
        }

        val rooms = phone("GET", "/api/social/rooms").getJSONArray("rooms").getJSONObject(0)
        assertEquals(listOf("Chat with Casey Rivera", "Movie tonight?", "2"), listOf(rooms.getString("title"), rooms.getString("lastMessage"), rooms.getString("unreadCount")))
        assertEquals(listOf("Hi there", "Movie tonight?"), phone("GET", "/api/social/messages?roomId=$room").getJSONArray("messages").strings("text"))
        assertEquals("text is required", phone("POST", "/api/social/messages", JSONObject().put("roomId", room)).getString("error"))
        phone("POST", "/api/social/messages", JSONObject().put("roomId", room).put("text", "Sure"))
        assertEquals("Sure", SocialSteps.hubAs(HubServer.FRIEND, "GET", "/api/social/rooms/$room/messages").getJSONArray("messages").strings("text").last())

        assertEquals(listOf("Casey Rivera", "Robin Park"), phone("GET", "/api/social/users").getJSONArray("users").strings("displayName"))
        phone("POST", "/api/social/friends", JSONObject().put("userId", "u3"))
        val friends = phone("GET", "/api/social/friends").getJSONArray("friendships").getJSONObject(0)
        assertEquals(listOf("pending", "Robin Park"), listOf(friends.getString("status"), friends.getJSONObject("otherUser").getString("displayName")))
        val viewers = phone("GET", "/api/social/watching?catalogKey=$key").getJSONArray("viewers")
        assertEquals(listOf("Casey Rivera", "Robin Park"), (0 until viewers.length()).map { viewers.getJSONObject(it).getJSONObject("user").getString("displayName") })

        val party = phone("POST", "/api/social/parties", JSONObject().put("catalogKey", item.stableKey).put("inviteUserIds", JSONArray().put("u2")))
        val partyRoom = party.getJSONObject("party").getJSONObject("room").getString("id")
        assertTrue(SocialSteps.hubAs(HubServer.FRIEND, "GET", "/api/social/inbox").getJSONArray("rooms").strings("id").contains(partyRoom))
    }
}
