/*
 * Exercises NotesActivity against the hub started by TestHost, with the app signed in to it in
 * boot before every test. openNotes waits until New note is enabled, and the helpers create, write
 * and save then drive the editor through content.press and wait on the syncing flag. Results are
 * checked both on screen and through otherClient, a separate HubNotesClient for the same account,
 * which is also how a conflicting change is made outside the screen. pressDialogButton idles the
 * main looper after the click, so the dialog's handlers have run before the next assertion.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.hub2.HubNotesClient
import com.example.aiiptvviewer.ui.notes.NotesActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.HubServer

/** The notes screen over the hub stand-in: create, edit, the blank title, a conflict, a kept draft, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class NotesScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    // The same account on another device.
    private val otherClient get() = HubNotesClient(TestHost.hub.url(), HubServer.USER, HubServer.PASSWORD, null)

    @Before
    fun boot() {
        TestHost.boot()
        // signIn with withHub = true must follow boot and come before any screen is built, since
        // every test opens notes against the hub.
        TestHost.signIn(context, withHub = true)
    }

    // The screen as the home screen's More > Notes opens it, once the hub has answered.
    private fun openNotes(): NotesActivity {
        val notes = Robolectric.buildActivity(NotesActivity::class.java, Intent(context, NotesActivity::class.java)).setup().get()
        // Tests act only once New note is enabled, which idleUntil waits for.
        assertTrue(TestHost.idleUntil { notes.newNoteButton.isEnabled })
        return notes
    }

    private fun NotesActivity.write(title: String, body: String) {
        editorTitle.setText(title)
        editorBody.setText(body)
    }

    // Presses Save and waits for the hub's answer.
    private fun NotesActivity.save() {
        content.press("Save")
        // Without this wait, the next check could read the hub or the status before the save
        // finished.
        assertTrue(TestHost.idleUntil { !syncing })
    }

    private fun NotesActivity.create(title: String, body: String) {
        content.press("New note")
        write(title, body)
        save()
        // Every create must end confirmed, so later checks can rely on the note being on the hub.
        assertTrue(statusText.text.contains("Confirmed just now"))
    }

    /**
     * Finds the note in the other client's list by exact title and returns null when none matches;
     * runBlocking makes the call finish before the test goes on.
     */
    private fun hubNote(title: String) = runBlocking { otherClient.listNotes() }.firstOrNull { it.title == title }

    private fun pressDialogButton(which: Int) {
        (latestDialog() as AlertDialog).getButton(which).performClick()
        // Idling runs the work the click posted to the main thread before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun createTwoNotesThenEditOne() {
        val notes = openNotes()
        notes.create("Groceries", "Milk")
        notes.create("Films to see", "Night Convoy")
        assertNotNull(notes.content.textView("Groceries"))

        notes.content.press("Groceries")
        notes.write("Groceries", "Milk, bread")
        notes.save()
        // After creation and one edit the hub must report revision 2, and the untouched note keeps
        // its body.
        assertEquals("Milk, bread", hubNote("Groceries")!!.body)
        assertEquals(2, hubNote("Groceries")!!.revision)
        assertEquals("Night Convoy", hubNote("Films to see")!!.body)
        // Another start of the screen lists both from the hub.
        val again = openNotes().content
        assertNotNull(again.textView("Films to see"))
        assertNotNull(again.textView("Milk, bread"))
    }

    @Test
    fun blankTitleIsRefusedAndNothingReachesTheHub() {
        val notes = openNotes()
        // PUT requests are counted before and after, so requests made while opening do not matter;
        // a title of only spaces counts as blank.
        val sent = TestHost.hub.requests().count { it.startsWith("PUT ") }
        notes.content.press("New note")
        notes.write("  ", "No title here")
        // Save is pressed directly, not through save(), and the hint must already show afterwards.
        notes.content.press("Save")
        assertEquals("Add a title before saving.", notes.editorHint.text.toString())
        assertEquals(sent, TestHost.hub.requests().count { it.startsWith("PUT ") })
    }

    @Test
    fun aChangeFromAnotherDeviceIsReviewedBeforeItIsReplaced() {
        val notes = openNotes()
        notes.create("Shared plan", "Friday")
        val hubCopy = hubNote("Shared plan")!!
        // The other device updates from the revision it read, so the hub holds Saturday while the
        // screen still holds Friday.
        runBlocking { otherClient.updateNote(hubCopy.id, "Shared plan", "Saturday", hubCopy.revision) }

        notes.content.press("Shared plan")
        notes.write("Shared plan", "Sunday")
        // Saving Sunday over the older copy must be held back: a hint and a dialog appear, and the
        // hub keeps Saturday.
        notes.save()
        assertTrue(notes.editorHint.text.startsWith("Hub changed this note."))
        assertNotNull(latestDialog().window!!.decorView.textView("This note changed on Hub"))
        assertEquals("Saturday", hubNote("Shared plan")!!.body)
        pressDialogButton(AlertDialog.BUTTON_POSITIVE) // Keep my edits for next Save
        // After the positive choice, the next save goes through and replaces Saturday with Sunday.
        notes.save()
        assertEquals("Sunday", hubNote("Shared plan")!!.body)
    }

    @Test
    fun anUnsavedNoteIsKeptAsADeviceDraft() {
        val notes = openNotes()
        notes.content.press("New note")
        notes.write("Half a thought", "to finish later")
        // Cancel closes the editor without any save, yet the entered text must survive on the
        // device.
        notes.content.press("Cancel")
        assertFalse(notes.editorPanel.isShown)

        // A second screen must list the draft with its label and restore its body when it is
        // selected, while the hub still has no such note.
        val again = openNotes()
        assertNotNull(again.content.textView("Device draft • Not yet in Hub • Select to continue editing"))
        again.content.press("Half a thought")
        assertEquals("to finish later", again.editorBody.text.toString())
        assertNull(hubNote("Half a thought"))
    }

    @Test
    fun deleteRemovesTheNoteFromTheHub() {
        val notes = openNotes()
        notes.create("Old list", "Done")
        notes.content.press("Old list")
        notes.content.press("Delete")
        pressDialogButton(AlertDialog.BUTTON_POSITIVE) // Delete note
        // Deletion runs after the dialog, so the test waits for syncing to clear before checking
        // the status, the list and the hub.
        assertTrue(TestHost.idleUntil { !notes.syncing })
        assertEquals("Deleted from Hub • Confirmed just now", notes.statusText.text.toString())
        assertNull(notes.content.textView("Old list"))
        assertNull(hubNote("Old list"))
    }
}
