/*
 * Covers the People screen, whose list is built as plain views in listContainer: header TextViews
 * and one LinearLayout row of buttons per person. shown flattens that list to its labels. press
 * clicks a button by person and label. Hub calls made as other accounts set up requests and read
 * back the results. Actions that need the community terms go through SocialSteps.acceptTerms
 * before their result is awaited.
 */
package com.example.aiiptvviewer

import android.app.AlertDialog
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.example.aiiptvviewer.SocialSteps.acceptTerms
import com.example.aiiptvviewer.SocialSteps.hubAs
import com.example.aiiptvviewer.SocialSteps.next
import com.example.aiiptvviewer.SocialSteps.openFromMore
import com.example.aiiptvviewer.SocialSteps.posted
import com.example.aiiptvviewer.ui.social.SocialChatActivity
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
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

/** The People screen over the hub stand-in: listing and searching, friends, direct rooms, blocks and reports. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SocialPeopleScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    // The list as shown: section headers and each person's name button.
    private fun shown(people: SocialPeopleActivity): List<String> = (0 until people.listContainer.childCount).map {
        val child = people.listContainer.getChildAt(it)
        if (child is LinearLayout) (child.getChildAt(0) as Button).text.toString() else (child as TextView).text.toString()
    }

    // Presses the labelled button in the row of the person, then waits for the lists to load again.
    private fun press(people: SocialPeopleActivity, person: String, label: String) {
        // Takes the first row whose name button starts with the person's name, then the button
        // labelled exactly label. It clicks and returns at once, so callers wait with idleUntil or
        // a dialog step.
        val row = (0 until people.listContainer.childCount).map { people.listContainer.getChildAt(it) }
            .filterIsInstance<LinearLayout>().first { (it.getChildAt(0) as Button).text.startsWith(person) }
        (0 until row.childCount).map { row.getChildAt(it) as Button }.first { it.text == label }.performClick()
    }

    private fun openPeople(): SocialPeopleActivity = openFromMore(context, "People", SocialPeopleActivity::class.java).also {
        // This status text is taken as the sign that the lists have loaded.
        assertTrue(TestHost.idleUntil { it.statusView.text == "Select a person for more." })
    }

    private fun search(people: SocialPeopleActivity, text: String) {
        people.searchInput.setText(text)
        // Runs the search through the editor action, as the search key would. An empty text brings
        // back the full list.
        people.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun peopleAreListedAndSearchedAndFriendsAddedAndAccepted() {
        // The request exists before the screen opens, so it lists under FRIEND REQUESTS.
        hubAs(HubServer.FRIEND, "POST", "/api/social/friends", JSONObject().put("userId", "u1"))
        val people = openPeople()
        assertEquals(listOf("FRIEND REQUESTS", "Casey Rivera · wants to be friends", "PEOPLE ON THIS HUB", "Robin Park · offline"), shown(people))

        search(people, "rob")
        // Only the matching person stays, and the request section is dropped too.
        assertEquals(listOf("PEOPLE ON THIS HUB", "Robin Park · offline"), shown(people))
        search(people, "zed")
        assertEquals("No people match \"zed\".", people.statusView.text.toString())
        search(people, "")

        press(people, "Robin Park", "Add friend")
        // In this test, adding a friend is the viewer's first social action, so the terms dialog
        // appears here.
        acceptTerms()
        assertTrue(TestHost.idleUntil { "Robin Park · friend request sent" in shown(people) })
        press(people, "Casey Rivera", "Accept")
        // Accepting moves that person under FRIENDS, while the robin row keeps its pending state.
        assertTrue(TestHost.idleUntil { shown(people) == listOf("FRIENDS", "Casey Rivera · offline", "Robin Park · friend request sent") })
        val casey = hubAs(HubServer.FRIEND, "GET", "/api/social/friends").getJSONArray("friendships").getJSONObject(0)
        // Read back from the friend's account: the status is accepted and the other user carries
        // the viewer's display name.
        assertEquals(listOf("accepted", "Hub Viewer"), listOf(casey.getString("status"), casey.getJSONObject("otherUser").getString("displayName")))
    }

    @Test
    fun aPersonIsMessagedBlockedUnblockedAndReported() {
        val people = openPeople()
        press(people, "Casey Rivera", "Message")
        acceptTerms()
        val chat = next(people, SocialChatActivity::class.java)
        assertEquals("Chat with Casey Rivera", chat.intent.getStringExtra("ROOM_TITLE"))
        val direct = hubAs(HubServer.FRIEND, "GET", "/api/social/rooms?roomType=direct").getJSONArray("rooms").getJSONObject(0)
        // The same room, seen from the other account, has its id and a title naming the viewer.
        assertEquals(listOf(chat.intent.getStringExtra("ROOM_ID"), "Chat with Hub Viewer"), listOf(direct.getString("id"), direct.getString("title")))

        press(people, "Casey Rivera", "More")
        chooseItem("Block user")
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A blocked person leaves every other section. The list ends with BLOCKED, and that person
        // appears exactly once.
        assertTrue(TestHost.idleUntil { shown(people).takeLast(2) == listOf("BLOCKED", "Casey Rivera · blocked") && shown(people).count { it.startsWith("Casey") } == 1 })
        // Casey can no longer open a direct room with the viewer.
        val refused = hubAs(HubServer.FRIEND, "POST", "/api/social/rooms", JSONObject().put("roomType", "direct").put("participantUserIds", org.json.JSONArray().put("u1")))
        assertEquals("You cannot message this person.", refused.getString("error"))

        press(people, "Casey Rivera", "Unblock")
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(TestHost.idleUntil { "BLOCKED" !in shown(people) && "Casey Rivera · offline" in shown(people) })

        press(people, "Robin Park", "More")
        chooseItem("Report user")
        chooseItem("Harassment or abuse")
        assertTrue(TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Report sent to AIIPTV Hub." })
        val report = JSONObject(posted("reports").single())
        // A user report carries reportType user and the reported account's id as targetId.
        assertEquals(listOf("user", "u3", "Harassment or abuse"), listOf(report.getString("reportType"), report.getString("targetId"), report.getString("reason")))
    }
}
