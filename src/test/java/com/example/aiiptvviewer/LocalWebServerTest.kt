/*
 * Calls the app's local web server the way the phone dashboard does, over loopback with OkHttp,
 * and checks each route's status and JSON. It covers pairing and session cookies, status and
 * dashboard counts, catalog queries and actions, watch records, settings and connection tests, and
 * the hub-backed AI, TMDb and social routes. It also checks the server screen and its QR code.
 * Every test boots the host, signs in with the hub and starts the server, whose config supplies
 * the port, pairing code and address. Changes made through routes are checked in the local stores
 * and in the bodies the hub received.
 */
package com.example.aiiptvviewer

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.prefs.PreferencesStore
import app.server.LocalWebServer
import app.server.WebServerConfig
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.web.AndroidWebServerActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.HubServer

/** The phone dashboard: the local web server's routes as a phone calls them on loopback, and the screen that shows its address. */
@RunWith(RobolectricTestRunner::class)
class LocalWebServerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Set in start before any test runs; call reads its port and pairing code.
     */
    private lateinit var web: WebServerConfig

    /**
     * A finished response: its status code, its body text and its Set-Cookie header, if any.
     */
    private class Reply(val status: Int, val body: String, val cookie: String?) {
        val json get() = JSONObject(body)
    }

    @Before
    fun start() {
        TestHost.boot()
        TestHost.signIn(context, withHub = true)
        web = LocalWebServer.startServer(context)
    }

    // One request as the dashboard page sends it; the pairing code goes along unless told otherwise.
    private fun call(path: String, body: JSONObject? = null, code: String? = web.pairingCode, cookie: String? = null): Reply {
        // The code is joined with & when the path already has a query and with ? otherwise, so
        // /api/catalog?type=movie becomes /api/catalog?type=movie&code=<code>; passing null sends
        // no code at all.
        val url = "http://127.0.0.1:${web.port}$path" + (code?.let { (if ('?' in path) "&" else "?") + "code=$it" } ?: "")
        val request = Request.Builder().url(url).apply {
            // Any body turns the request into a POST; without a body it is a GET.
            if (body != null) post(body.toString().toRequestBody())
            if (cookie != null) header("Cookie", cookie)
        }.build()
        // use closes the response once the body has been read.
        OkHttpClient().newCall(request).execute().use { return Reply(it.code, it.body!!.string(), it.header("Set-Cookie")) }
    }

    /**
     * Fails with the body as the message when the status is not 200, then parses the body as JSON.
     */
    private fun ok(path: String, body: JSONObject? = null): JSONObject = call(path, body).also { assertEquals(it.body, 200, it.status) }.json

    // The field of each object in the array under key.
    private fun <T> JSONObject.each(key: String, field: (JSONObject) -> T) = getJSONArray(key).let { list -> (0 until list.length()).map { field(list.getJSONObject(it)) } }

    /**
     * Reads the titles from an array, which is items unless another key is given.
     */
    private fun titles(json: JSONObject, key: String = "items") = json.each(key) { it.getString("title") }

    @Test
    fun pairingCodeOpensTheDashboardAndAWrongCodeIsRefused() {
        val page = call("/")
        assertEquals(200, page.status)
        // The page opened with the right code hands out a session cookie; only its name=value part
        // before the first ; is sent back.
        assertTrue(page.cookie!!.startsWith("aiiptv_session="))
        assertEquals(200, call("/api/status", code = null, cookie = page.cookie.substringBefore(';')).status)

        // A wrong code must be refused both by the page and by the local-auth route, and a call
        // with neither a code nor a cookie must get 401.
        assertEquals(401, call("/", code = "WRONG234").status)
        val refused = call("/api/local-auth", JSONObject().put("code", "WRONG234"), code = null)
        assertEquals(401, refused.status)
        assertEquals("Invalid pairing code", refused.json.getString("error"))
        assertEquals(401, call("/api/status", code = null).status)
    }

    @Test
    fun statusReportsTheCatalogAndTheHub() {
        TestHost.refreshCatalog(context)
        val status = ok("/api/status")
        // The provider's catalog holds 6 movies, 3 series and 5 live channels.
        assertEquals(listOf(6, 3, 5), listOf("movies", "series", "live").map { status.getJSONObject("counts").getInt(it) })
        assertTrue(status.getBoolean("aiServerConfigured"))
        // The status must report the same address that the server config holds.
        assertEquals(web.url, status.getString("url"))
    }

    @Test
    fun dashboardCountsTheWatchStateAndShowsTopPicks() {
        TestHost.refreshCatalog(context)
        WatchRepository(context).addToWatchlist(TestHost.catalogItem(context, "Night Convoy"), CatalogStore(context).getAvailableItems(), null)
        val dashboard = ok("/api/dashboard")
        assertEquals(1, dashboard.getJSONObject("watch").getInt("watchlist"))
        // The one watchlist title must lead the top picks.
        assertEquals("Night Convoy", titles(dashboard, "topPicks").first())
    }

    @Test
    fun catalogQueryFiltersAndSorts() {
        TestHost.refreshCatalog(context)
        // Asks for movies from 2019 to 2021 only, sorted by title.
        val page = ok("/api/catalog?type=movie&yearFrom=2019&yearTo=2021&sort=title")
        assertEquals(listOf("Deep Blue Atlas", "Night Convoy", "Steel Horizon"), titles(page))
        assertEquals(listOf("The Borrowed Dog"), titles(ok("/api/catalog?category=comedy&search=dog")))
        // Each genre the dashboard offers filters to the count it shows.
        val genres = ok("/api/catalog/genres").each("genres") { it }
        assertTrue(genres.isNotEmpty())
        // For each genre, the total of the filtered catalog query must equal the count the genre
        // list gave; names are URL-encoded before they go into the query.
        genres.forEach { assertEquals(it.getInt("count"), ok("/api/catalog?genre=" + URLEncoder.encode(it.getString("name"), "UTF-8")).getInt("total")) }
    }

    @Test
    fun watchedSortPutsTheLastWatchedTitleFirstWithItsProgress() {
        TestHost.refreshCatalog(context)
        val dog = TestHost.catalogItem(context, "The Borrowed Dog")
        // A position equal to the 91-minute duration must make the title completed, at 100
        // percent.
        WatchRepository(context).recordProgress(dog, 91 * 60_000L, 91 * 60_000L)
        val first = ok("/api/catalog?type=movie&sort=watched").getJSONArray("items").getJSONObject(0)
        assertEquals("The Borrowed Dog", first.getString("title"))
        assertTrue(first.getBoolean("completed"))
        assertEquals(100, first.getInt("progressPercent"))
    }

    @Test
    fun catalogActionChangesTheStoresAndReachesTheHub() {
        TestHost.refreshCatalog(context)
        val steel = TestHost.catalogItem(context, "Steel Horizon")
        val answer = ok("/api/catalog/action", JSONObject().put("catalogKey", steel.stableKey).put("action", "watchlist"))
        assertEquals("Added to watchlist", answer.getString("message"))
        assertTrue(WatchRepository(context).isInWatchlist(steel))
        // The action must also push a watch snapshot to the hub, whose watchlist is just this
        // title.
        val snapshot = JSONObject(TestHost.hub.bodies("/api/iptv/watch-snapshot").last())
        assertEquals(listOf("Steel Horizon"), titles(snapshot, "watchlist"))
    }

    @Test
    fun watchRecordIsUpdatedThenDeleted() {
        val repo = WatchRepository(context)
        // Progress is recorded for an item built here rather than taken from the catalog.
        val movie = IptvItem(streamId = "77", title = "Paused Movie", streamUrl = "http://example.invalid/77.mp4")
        repo.recordProgress(movie, 10 * 60_000L, 100 * 60_000L)
        val update = JSONObject().put("kind", "progress").put("stableKey", movie.stableKey).put("positionMs", 50 * 60_000L)
        // Moving the progress from 10 to 50 minutes through the route must change the record the
        // repository returns.
        assertEquals(50 * 60_000L, ok("/api/watch/update", update).getJSONObject("record").getLong("positionMs"))
        assertEquals(50 * 60_000L, repo.getContinueWatching().single().positionMs)
        val listed = ok("/api/watch?kind=progress")
        assertEquals(listOf(50 * 60_000L), listed.each("items") { it.getLong("positionMs") })
        assertEquals(1, listed.getJSONObject("summary").getInt("progress"))

        ok("/api/watch/delete", JSONObject().put("kind", "progress").put("stableKey", movie.stableKey))
        assertTrue(repo.getContinueWatching().isEmpty())
        // A second delete finds nothing; the update body can serve as a delete body because it
        // holds the same kind and key.
        assertEquals("Watch record not found", call("/api/watch/delete", update).json.getString("error"))
    }

    @Test
    fun pairingCodeOnTheSettingsPageGivesTheSessionItsCallsUse() {
        // The settings login page also needs the code; the session cookie it sets then lets
        // settings load without one.
        assertEquals(401, call("/login", code = null).status)
        val page = call("/login")
        assertEquals(200, page.status)
        val session = page.cookie!!.substringBefore(';')
        assertEquals(TestHost.hub.url(), call("/api/settings/load", code = null, cookie = session).json.getString("aiUrl"))
    }

    @Test
    fun categoriesSimilarTitlesAndExplainFollowTheProvidersCatalog() {
        TestHost.refreshCatalog(context)
        // Live categories must come back with their channel counts.
        assertEquals(mapOf("News" to 2, "Sports" to 2, "Kids" to 1),
            ok("/api/catalog/categories?type=live").each("categories") { it.getString("name") to it.getInt("count") }.toMap())
        val steel = TestHost.catalogItem(context, "Steel Horizon")
        val convoy = TestHost.catalogItem(context, "Night Convoy")
        // Night Convoy is the other movie in Steel Horizon's category, Action.
        assertEquals(listOf("Night Convoy"), titles(ok("/api/catalog/similar?catalogKey=" + URLEncoder.encode(steel.stableKey, "UTF-8"))))
        // Once the convoy title is on the watchlist, its reason must name the watchlist, its
        // category and its catalog rating.
        WatchRepository(context).addToWatchlist(convoy, CatalogStore(context).getAvailableItems(), null)
        assertEquals("This item stands out because it is saved to your watchlist, category: Action, catalog rating 6.8.",
            ok("/api/catalog/explain?catalogKey=" + URLEncoder.encode(convoy.stableKey, "UTF-8")).getString("reason"))
    }

    @Test
    fun searchAndTopPicksAnswerFromTheCatalogAndTheWatchState() {
        TestHost.refreshCatalog(context)
        assertEquals(listOf("Night Convoy"), titles(ok("/api/search?q=convoy")))
        val repo = WatchRepository(context)
        // Ten of 91 minutes leaves the dog title in progress, so it counts as continue watching.
        repo.recordProgress(TestHost.catalogItem(context, "The Borrowed Dog"), 10 * 60_000L, 91 * 60_000L)
        repo.addToWatchlist(TestHost.catalogItem(context, "Night Convoy"), CatalogStore(context).getAvailableItems(), null)
        // Continue watching comes first, then the watchlist, then the recently added titles.
        assertEquals(listOf("The Borrowed Dog", "Night Convoy", "Bread and Stone"), titles(ok("/api/top-picks")).take(3))
    }

    @Test
    fun watchSyncSendsTheWatchStateToTheHubOrSaysWhyNot() {
        TestHost.refreshCatalog(context)
        WatchRepository(context).addToWatchlist(TestHost.catalogItem(context, "Night Convoy"), CatalogStore(context).getAvailableItems(), null)
        // An empty body syncs using the saved hub login.
        assertEquals("Watch data synced to central server", ok("/api/watch/sync", JSONObject()).getString("message"))
        assertEquals(listOf("Night Convoy"), titles(JSONObject(TestHost.hub.bodies("/api/iptv/watch-snapshot").last()), "watchlist"))
        // While the hub answers 503 the route must answer 500; the finally block sets the hub back
        // even if the assertion fails.
        TestHost.hub.setFailure(503)
        try {
            assertEquals(500, call("/api/watch/sync", JSONObject()).status)
        } finally {
            TestHost.hub.setFailure(0)
        }
    }

    @Test
    fun tmdbListsComeFromTheHub() {
        TestHost.refreshCatalog(context)
        // The hub's top rated movies are the provider's movies by their rating.
        val byRating = CatalogStore(context).getAvailableItemsOfType(ContentType.MOVIE)
            .sortedByDescending { it.rating!!.toDouble() }.map { it.title }
        assertEquals(byRating, titles(ok("/api/tmdb?collection=top_rated&type=movie")))

        // With TMDb linked on the hub, its watchlist is the one the TV synced there.
        val token = SocialSteps.hubAs(HubServer.USER, "GET", "/api/users/me/tmdb/request-token").getString("request_token")
        SocialSteps.hubAs(HubServer.USER, "POST", "/api/users/me/tmdb/create-session", JSONObject().put("requestToken", token))
        try {
            ok("/api/catalog/action", JSONObject().put("catalogKey", TestHost.catalogItem(context, "Steel Horizon").stableKey).put("action", "watchlist"))
            assertEquals(listOf("Steel Horizon"), titles(ok("/api/tmdb/watchlist")))
        } finally {
            SocialSteps.hubAs(HubServer.USER, "POST", "/api/users/me/tmdb/unlink", JSONObject())
        }
    }

    @Test
    fun aiRoutesAnswerWithTheHubsPicks() {
        TestHost.refreshCatalog(context)
        // A natural search for steel must include the steel title.
        assertTrue("Steel Horizon" in titles(ok("/api/ai/natural-search", JSONObject().put("query", "steel"))))
        val picks = ok("/api/ai/recommendations", JSONObject().put("query", "ocean documentary"))
        assertEquals("Deep Blue Atlas", titles(picks).first())
        // The picks must have come through the hub's POST recommendations route.
        assertTrue(TestHost.hub.requests().contains("POST /api/ai/recommendations"))
    }

    @Test
    fun settingsAreSavedAndLoadedWithoutTheirSecrets() {
        val saved = JSONObject().put("iptvUrl", TestHost.iptv.url()).put("iptvUser", "phone-user").put("iptvPass", "phone-pass")
        assertTrue(ok("/api/settings/save", saved).getBoolean("ok"))
        // The saved password must be stored locally as sent.
        assertEquals("phone-pass", PreferencesStore(context, 4).loadCredentials()!!.password)
        val loaded = ok("/api/settings/load")
        assertEquals("phone-user", loaded.getString("iptvUser"))
        // Loading sends the password back blank and only reports that one exists.
        assertEquals("", loaded.getString("iptvPass"))
        assertTrue(loaded.getBoolean("hasIptvPass"))
        assertEquals(TestHost.hub.url(), loaded.getString("aiUrl"))
    }

    @Test
    fun hubConnectionTestAcceptsTheSavedLoginAndRefusesAWrongPassword() {
        // An empty body tests the saved hub login.
        val works = ok("/api/settings/test-connection", JSONObject())
        assertTrue(works.getBoolean("ok"))
        assertTrue(works.getString("message").startsWith("Hub Viewer"))
        val wrong = JSONObject().put("aiUrl", TestHost.hub.url()).put("aiUser", HubServer.USER).put("aiPass", "wrong")
        // A wrong password still gets 200, with ok set to false and the hub's refusal message.
        val refused = ok("/api/settings/test-connection", wrong)
        assertFalse(refused.getBoolean("ok"))
        assertEquals("Invalid username or password", refused.getString("message"))
    }

    @Test
    fun iptvLoginTestAcceptsTheSavedLoginAndRefusesAWrongPassword() {
        assertEquals("IPTV server login works", ok("/api/settings/test-iptv", JSONObject()).getString("message"))
        val wrong = JSONObject().put("iptvUrl", TestHost.iptv.url()).put("iptvUser", "demo").put("iptvPass", "wrong")
        // The IPTV test behaves the same way: a wrong password gets 200 with ok set to false.
        assertFalse(ok("/api/settings/test-iptv", wrong).getBoolean("ok"))
    }

    @Test
    fun unknownPathAnswersNotFound() {
        val reply = call("/api/no-such-route")
        assertEquals(404, reply.status)
        assertEquals("Not found", reply.json.getString("error"))
    }

    @Test
    fun webServerScreenShowsTheAddressAndItsQrCode() {
        val activity = Robolectric.buildActivity(AndroidWebServerActivity::class.java).setup().get()
        // allViews walks the whole content view tree.
        val views = activity.findViewById<View>(android.R.id.content)!!.allViews()
        val url = LocalWebServer.getPairingInfo().url
        assertTrue(views.filterIsInstance<TextView>().any { it.text.toString() == url })
        val bitmap = (views.filterIsInstance<ImageView>().single().drawable as BitmapDrawable).bitmap
        // Copies the bitmap's pixels as ints so ZXing can decode them; the decoded text must equal
        // the address shown on screen.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val qr = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        assertEquals(url, QRCodeReader().decode(qr).text)
    }

    @Test
    fun remoteChatPageOpensWithTheCodeAndItsCallsSendAndRead() {
        // The friend account opens a direct room with participant u1.
        val room = SocialSteps.hubAs(HubServer.FRIEND, "POST", "/api/social/rooms",
            JSONObject().put("roomType", "direct").put("participantUserIds", JSONArray().put("u1"))).getJSONObject("room").getString("id")
        SocialSteps.postAs(HubServer.FRIEND, room, "Popcorn ready?")
        SocialSteps.postAs(HubServer.USER, room) // the TV's account has accepted the community terms
        val page = call("/remote/chat/$room")
        assertEquals(200, page.status)
        // The page embeds the room id as a script constant.
        assertTrue("const ROOM_ID='$room'" in page.body)
        // The page's own calls, with the session it was given.
        val session = page.cookie!!.substringBefore(';')
        // The session cookie alone, with no code, must let the page send and read messages.
        assertEquals(200, call("/api/social/messages", JSONObject().put("roomId", room).put("text", "Yes!"), code = null, cookie = session).status)
        val messages = call("/api/social/messages?roomId=$room", code = null, cookie = session).json.each("messages") { it["text"] }
        // The last two messages must be the friend's message followed by the page's own.
        assertEquals(listOf("Popcorn ready?", "Yes!"), messages.takeLast(2))
        assertTrue(room in call("/api/social/rooms", code = null, cookie = session).json.each("rooms") { it["id"] })
        // A room id that does not exist must get 404.
        assertEquals(404, call("/remote/chat/no.such.room").status)
    }

    @Test
    fun socialRoutesAnswerWithTheHubsRoomsPeopleViewersAndParties() {
        TestHost.refreshCatalog(context)
        val steel = TestHost.catalogItem(context, "Steel Horizon")
        val room = SocialSteps.hubAs(HubServer.FRIEND, "POST", "/api/social/rooms",
            JSONObject().put("roomType", "direct").put("participantUserIds", JSONArray().put("u1"))).getJSONObject("room").getString("id")
        SocialSteps.postAs(HubServer.FRIEND, room, "Hi there", "Movie tonight?")
        SocialSteps.postAs(HubServer.USER, room) // the TV's account has accepted the community terms
        // Both other accounts report that they are watching the steel title.
        for (viewer in listOf(HubServer.FRIEND, "robin")) {
            SocialSteps.hubAs(viewer, "POST", "/api/social/watching", JSONObject().put("catalogKey", steel.stableKey))
        }

        val inbox = ok("/api/social/rooms").getJSONArray("rooms").getJSONObject(0)
        // The first room in the inbox must show its title, its last message and two unread
        // messages from the friend.
        assertEquals(listOf("Chat with Casey Rivera", "Movie tonight?", 2), listOf(inbox["title"], inbox["lastMessage"], inbox["unreadCount"]))
        assertEquals(listOf("Hi there", "Movie tonight?"), ok("/api/social/messages?roomId=$room").each("messages") { it["text"] })
        // A message without text must be refused with this error.
        assertEquals("text is required", call("/api/social/messages", JSONObject().put("roomId", room)).json.getString("error"))
        ok("/api/social/messages", JSONObject().put("roomId", room).put("text", "Sure"))
        // The reply must reach the hub, where the friend reads it as the last message.
        assertEquals("Sure", SocialSteps.hubAs(HubServer.FRIEND, "GET", "/api/social/rooms/$room/messages").each("messages") { it["text"] }.last())

        assertEquals(listOf("Casey Rivera", "Robin Park"), ok("/api/social/users").each("users") { it["displayName"] })
        // Asking u3 as a friend must leave one pending friendship.
        ok("/api/social/friends", JSONObject().put("userId", "u3"))
        assertEquals(listOf("pending Robin Park"), ok("/api/social/friends").each("friendships") { "${it["status"]} ${it.getJSONObject("otherUser")["displayName"]}" })
        val viewers = ok("/api/social/watching?catalogKey=" + URLEncoder.encode(steel.stableKey, "UTF-8"))
        assertEquals(listOf("Casey Rivera", "Robin Park"), viewers.each("viewers") { it.getJSONObject("user")["displayName"] })

        // Starts a watch party for the title inviting u2; its room must appear in that account's
        // inbox on the hub.
        val party = ok("/api/social/parties", JSONObject().put("catalogKey", steel.stableKey).put("inviteUserIds", JSONArray().put("u2")))
        val partyRoom = party.getJSONObject("party").getJSONObject("room")["id"]
        assertTrue(partyRoom in SocialSteps.hubAs(HubServer.FRIEND, "GET", "/api/social/inbox").each("rooms") { it["id"] })
    }
}
