/*
 * Seeds the hub with rooms and messages posted as other users through SocialSteps, then opens the
 * details screen for the first of two catalog movies. The Trending row must show a card for each
 * watch-party room about either movie. Share first reports that there is no room, while only
 * watch-party rooms exist. It succeeds once direct rooms exist and the TV's account has posted in
 * one of them. Discussion opens the chat for the room about this movie. Actions are fired through
 * the presenter's listener rather than through views.
 */
package com.example.aiiptvviewer

import android.content.Intent
import androidx.leanback.widget.Action
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.ListRow
import app.browse.CatalogStore
import app.iptv.detail.DetailsFragment
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.details.DetailsActivity
import com.example.aiiptvviewer.ui.social.SocialChatActivity
import org.json.JSONArray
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.HubServer

/** The details screen's social parts over the hub stand-in: Share to a room, the Trending row, Discussion. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class DetailsSocialTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestHost.startedWithCatalog(context, withHub = true)

    /**
     * Creates a room as the given user and returns the id from the hub's reply.
     */
    private fun room(user: String, body: JSONObject) =
        SocialSteps.hubAs(user, "POST", "/api/social/rooms", body).getJSONObject("room").getString("id")

    // Presses the labelled action of the title's details row, as its action button does.
    private fun DetailsFragment.press(label: String) {
        // Calls the listener the action button would call, so no button needs to be scrolled into
        // place; the label must match exactly one action.
        val row = rowAdapter.get(0) as DetailsOverviewRow
        val actions = (0 until row.actionsAdapter.size()).map { row.actionsAdapter.get(it) as Action }
        (presenterSelector.getPresenter(row) as FullWidthDetailsOverviewRowPresenter).onActionClickedListener
            .onActionClicked(actions.single { it.label1 == label })
        // Then lets the looper run for a second so the action's work finishes before the next
        // check.
        TestHost.idleUntil(1_000) { false }
    }

    @Test
    fun shareTrendingAndDiscussionUseTheHubsRooms() {
        // Destructuring needs at least two movies in the catalog; only the first is opened.
        val (item, other) = CatalogStore(context).getAvailableItemsOfType(ContentType.MOVIE)
        val talk = listOf(item, other).map { room(HubServer.FRIEND, JSONObject().put("roomType", "watchParty").put("catalogItemId", it.stableKey)) }
        SocialSteps.postAs(HubServer.FRIEND, talk[0], "Loved the ending", "Who else saw it?")
        SocialSteps.postAs(HubServer.FRIEND, talk[1], "Great score")
        val details = Robolectric.buildActivity(DetailsActivity::class.java, Intent().putExtra("iptvItem", item)).setup().get()
        val fragment = details.supportFragmentManager.findFragmentById(R.id.detailsFrame) as DetailsFragment

        // A lambda, so each call reads the rows again as the fragment adds them.
        val adapter = { fragment.rowAdapter.let { rows -> (0 until rows.size()).map { rows.get(it) } } }
        assertTrue(TestHost.idleUntil { adapter().any { it is ListRow && it.headerItem.name == "Trending Discussions" } })
        val trending = adapter().filterIsInstance<ListRow>().single { it.headerItem.name == "Trending Discussions" }.adapter
        // Each room's card has the action key SOCIAL_ROOM_ plus the room id; comparing sets
        // ignores card order.
        assertEquals(talk.map { "SOCIAL_ROOM_$it" }.toSet(), (0 until trending.size()).map { (trending.get(it) as IptvItem).actionKey }.toSet())

        fragment.press("Share")
        assertEquals("No social rooms found to share to.", ShadowToast.getTextOfLatestToast())
        // Two direct rooms, each created by a different user; the first is the one chosen from the
        // share list below.
        val direct = listOf(HubServer.FRIEND, "robin").map { room(it, JSONObject().put("roomType", "direct").put("participantUserIds", JSONArray().put("u1"))) }
        // Posting once as the TV's account is what lets the second Share find a room.
        SocialSteps.postAs(HubServer.USER, direct[0]) // the TV's account has accepted the community terms
        fragment.press("Share")
        chooseItem("Chat with Casey Rivera")
        assertTrue(TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Shared to Chat with Casey Rivera" })
        // Reading the room as the other participant shows that the shared message reached the hub
        // with this movie's stableKey.
        val shared = SocialSteps.hubAs(HubServer.FRIEND, "GET", "/api/social/rooms/${direct[0]}/messages").getJSONArray("messages").getJSONObject(0)
        assertEquals(item.stableKey, shared.getJSONObject("sharePayload").getString("catalogItemId"))

        fragment.press("Discussion")
        val chat = shadowOf(details).nextStartedActivity
        assertEquals(SocialChatActivity::class.java.name, chat.component?.className)
        // Discussion opens the first watch-party room, the one about this movie.
        assertEquals(talk[0], chat.getStringExtra("ROOM_ID"))
    }
}
