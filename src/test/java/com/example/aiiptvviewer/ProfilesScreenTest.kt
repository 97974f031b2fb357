/*
 * Exercises ProfilesActivity with Robolectric: linking and unlinking the current profile with the
 * hub, adding a guest, saving taste choices and hiding a home row. Controls are found by their
 * visible text through the shared press and textView helpers. Lower rows are first selected with
 * showRow, because their buttons are not yet bound. Results are checked through PreferencesStore,
 * through the request bodies the hub recorded, and by reopening a screen, or building
 * MainActivity, to see the saved choice take effect.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.view.View
import app.home.MainFragment
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.ui.main.MainActivity
import com.example.aiiptvviewer.ui.profiles.ProfileTasteActivity
import com.example.aiiptvviewer.ui.profiles.ProfilesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The profiles screen: hub link and unlink, a guest, taste choices and the home-row toggles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class ProfilesScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A new PreferencesStore is built on every read, so each assertion sees what the activity has
     * saved by then.
     */
    private val profiles get() = PreferencesStore(context, 6)

    @Before
    fun boot() = TestHost.boot()

    // The screen as the home screen's More > Profiles opens it.
    private fun openProfiles(): ProfilesActivity =
        Robolectric.buildActivity(ProfilesActivity::class.java, Intent(context, ProfilesActivity::class.java)).setup().get()

    /**
     * The decor view spans the whole window, so the text helpers search every row the fragment has
     * drawn.
     */
    private val ProfilesActivity.screen: View get() = window.decorView

    // Moves the selection down to a row (0 profiles, 1 hub links, 2 recommendations, 3 home rows), as the remote does.
    private fun ProfilesActivity.showRow(index: Int) {
        (supportFragmentManager.findFragmentById(android.R.id.content) as ProfilesActivity.ProfilesFragment).setSelectedPosition(index, false)
        // A check that is never true makes idleUntil run the looper for the full second, which
        // gives the selected row time to bind its views before anything is pressed.
        TestHost.idleUntil(1_000) { false }
    }

    @Test
    fun linkAndUnlinkTheProfileWithTheHub() {
        TestHost.signIn(context, withHub = true)
        val screen = openProfiles().screen
        screen.press("Link Sam to Hub account")
        // The button label flips only once the hub has answered, so the test polls for the new
        // text.
        assertTrue(TestHost.idleUntil { screen.textView("Unlink Sam from Hub") != null })
        // The server profile id joins the hub user name and the local profile id "default" with a
        // colon, for example HubServer.USER followed by ":default".
        assertEquals("${HubServer.USER}:default", profiles.getCurrentProfile().serverProfileId)
        assertTrue(TestHost.hub.bodies("/api/users/profiles/link").last().contains("\"default\""))

        screen.press("Unlink Sam from Hub")
        assertTrue(TestHost.idleUntil { screen.textView("Link Sam to Hub account") != null })
        // Unlinking clears the server profile id back to null.
        assertEquals(null, profiles.getCurrentProfile().serverProfileId)
        assertTrue(TestHost.hub.bodies("/api/users/profiles/unlink").last().contains("viewer:default"))
    }

    @Test
    fun addGuestMakesItCurrentAndOpensItsTasteEditor() {
        val activity = openProfiles()
        // The label is read from string resources, so the press follows whatever text the screen
        // really shows.
        activity.screen.press(activity.getString(R.string.profiles_add_guest))
        val guest = profiles.getCurrentProfile()
        // The guest is appended after the existing profile and becomes current at once.
        assertEquals(listOf("Sam", "Guest"), profiles.loadProfiles().map { it.name })
        assertEquals("Guest", guest.name)
        // The taste editor is started for the guest's id, and the profiles screen finishes behind
        // it.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileTasteActivity::class.java.name, next.component!!.className)
        assertEquals(guest.id, next.getStringExtra("profileId"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tasteChoicesAreSavedForTheProfile() {
        val activity = openProfiles()
        // The recommendations button lives in row 2, which must be selected before it can be
        // pressed.
        activity.showRow(2)
        activity.screen.press("Set up Sam's recommendations")
        // Robolectric only records the launch, so the recorded intent is replayed into a real
        // ProfileTasteActivity.
        val editor = Robolectric.buildActivity(ProfileTasteActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = editor.window.decorView
        page.press("Comedy")
        page.press("Funny")
        // A chosen chip is relabelled with the taste_choice_selected_label format applied to its
        // name.
        assertNotNull(page.textView(editor.getString(R.string.taste_choice_selected_label, "Comedy")))
        page.press(editor.getString(R.string.taste_save))
        assertTrue(editor.isFinishing)
        // Taste is stored under the profile id "default". Saving marks it completed and not
        // skipped.
        val taste = profiles.loadTasteProfile("default")
        assertEquals(listOf("Comedy"), taste.genres)
        assertEquals(listOf("Funny"), taste.moods)
        assertTrue(taste.completed && !taste.skipped)
        val reopened = openProfiles()
        reopened.showRow(2)
        // Once the taste is completed, a reopened screen offers Edit where it showed Set up
        // before.
        assertNotNull(reopened.screen.textView("Edit Sam's recommendations"))
    }

    @Test
    fun hidingTheLiveRowTakesItOffHome() {
        TestHost.signIn(context)
        val activity = openProfiles()
        activity.showRow(3)
        val screen = activity.screen
        screen.press("Hide Live TV")
        assertTrue(TestHost.idleUntil { screen.textView("Show Live TV") != null })

        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment
        // Waiting up to 60 seconds for the Movies row shows that home has finished building its
        // rows, so the missing Live TV row means it was hidden, not merely not loaded yet.
        assertTrue(TestHost.idleUntil(60_000) { rowsOf(fragment.adapter).keys.contains("Movies") })
        assertFalse(rowsOf(fragment.adapter).keys.contains("Live TV"))
    }
}
