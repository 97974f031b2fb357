/*
 * Drives SettingsActivity as a remote user would. press fires a shown button by its text and then
 * idles the main looper. type fills the EditText that a shown label names through labelFor, and
 * message reads the status line. Tests fill the hub and IPTV fields, press actions, and then check
 * the credentials PreferencesStore has saved, the requests the hub or IPTV server logged, and the
 * next activity the screen started. The @After step clears any failure code set on the shared hub,
 * so later tests find it answering.
 */
package com.example.aiiptvviewer

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.browse.CatalogStore
import app.browse.WatchRepository
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.ui.admin.AdminDashboardActivity
import com.example.aiiptvviewer.ui.ai.AiModesActivity
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity
import com.example.aiiptvviewer.ui.clean.CleanCatalogActivity
import com.example.aiiptvviewer.ui.insights.CatalogInsightsActivity
import com.example.aiiptvviewer.ui.legal.LegalPoliciesActivity
import com.example.aiiptvviewer.ui.live.LiveGuideActivity
import com.example.aiiptvviewer.ui.profiles.ProfilesActivity
import com.example.aiiptvviewer.ui.settings.SettingsActivity
import com.example.aiiptvviewer.ui.sources.FreeSourcesActivity
import com.example.aiiptvviewer.ui.web.AndroidWebServerActivity
import com.example.aiiptvviewer.ui.web.WebSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.HubServer

/** The settings screen's sections and the Java panels they show, pressed as a user would, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class SettingsActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Credentials are reloaded on every read, so they reflect what the activity has saved and are
     * null before the first save.
     */
    private val stored get() = PreferencesStore(context, 4).loadCredentials()

    @Before
    fun boot() = TestHost.boot()

    @After
    fun hubBack() = TestHost.hub.setFailure(0)

    private fun open(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()

    // Presses the button with this text that is on the screen (a section's name opens that section).
    private fun SettingsActivity.press(label: String) {
        // Only shown buttons count, because hidden sections keep their buttons in the view tree.
        // first fails the test if no shown button carries the label.
        views(window.decorView).filterIsInstance<Button>().first { it.isShown && it.text.toString() == label }.performClick()
        // Idling the main looper runs whatever the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Types into the shown field that this label names.
    private fun SettingsActivity.type(label: String, text: String) {
        val labelView = views(window.decorView).filterIsInstance<TextView>()
            .first { it.isShown && it.labelFor != View.NO_ID && it.text.toString() == label }
        // The label's labelFor id points at the field, so fields are reached through their visible
        // label rather than a known view id.
        findViewById<EditText>(labelView.labelFor).setText(text)
    }

    private fun SettingsActivity.message() = messageView.text.toString()

    private fun SettingsActivity.typeHub(url: String) {
        // type only finds shown labels, so the Hub section must be open first. The username and
        // password fields need the advanced toggle pressed before they can be filled.
        press("Hub")
        type("Hub URL", url)
        press("Show advanced Hub sign-in fields")
        type("Hub username (optional)", HubServer.USER)
        type("Hub password (optional)", HubServer.PASSWORD)
    }

    private fun SettingsActivity.typeIptv(password: String) {
        // The Sources section is opened before its fields are filled, since only shown labels can
        // be typed into.
        press("Sources")
        type("IPTV server URL", TestHost.iptv.url())
        type("IPTV username", "demo")
        type("IPTV password", password)
    }

    /**
     * Pops the most recent launch recorded for this activity, so each call reads the next screen
     * in order.
     */
    private fun SettingsActivity.nextScreen(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun pairThisDeviceStoresTheHubToken() {
        val activity = open()
        activity.typeHub(TestHost.hub.url())
        activity.press("Pair This Device")
        // The message is polled until pairing reports success as the hub's account.
        assertTrue(TestHost.idleUntil { activity.pairingMessageView.text.startsWith("Paired as Hub Viewer. AI, sync") })
        // A paired device stores a token with the hubdev_ prefix and keeps no hub password.
        assertTrue(stored!!.syncServerToken!!.startsWith("hubdev_"))
        assertNull(stored!!.syncServerPassword)
        // Query strings are cut off before comparing, so status polls match whatever parameters
        // they carried.
        assertTrue(TestHost.hub.requests().map { it.substringBefore('?') }.containsAll(listOf("POST /api/v1/pairing/start", "POST /api/v1/pairing/approve", "GET /api/v1/pairing/status")))
    }

    @Test
    fun checkHubConnectionReportsTheSignedInAccount() {
        TestHost.signIn(context, withHub = true)
        val activity = open()
        activity.press("Hub")
        activity.press("Check Hub Connection")
        assertTrue(TestHost.idleUntil { activity.message().startsWith("Server login works as Hub Viewer (admin).") })
    }

    @Test
    fun tmdbLinkCompleteAndUnlink() {
        TestHost.signIn(context, withHub = true)
        val activity = open()
        activity.press("Accounts")
        activity.press("Link TMDb Account")
        // The approval screen starts only once the hub has answered, so the test waits until a
        // launch has been recorded.
        assertTrue(TestHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val approval = activity.nextScreen()
        assertEquals(WebSearchActivity::class.java.name, approval.component!!.className)
        // The approval page opens in WebSearchActivity at the hub's /tmdb/authenticate/ path.
        assertTrue(approval.getStringExtra("webUrl")!!.startsWith(TestHost.hub.url() + "/tmdb/authenticate/"))
        activity.press("Complete TMDb Link")
        assertTrue(TestHost.idleUntil { activity.message() == "TMDb linked as viewer-tmdb." })
        activity.press("Unlink TMDb Account")
        // Unlinking asks for confirmation first, which the test gives with the latest dialog's
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(TestHost.idleUntil { activity.message().startsWith("TMDb account unlinked.") })
        assertTrue(TestHost.hub.requests().contains("POST /api/users/me/tmdb/unlink"))
        // After unlinking, the complete button is disabled again.
        assertFalse(activity.completeTmdbLinkButton.isEnabled)
    }

    @Test
    fun deleteHubAccountNeedsTheExactWord() {
        // A hub of its own: the deleted account stays deleted.
        val hub = HubServer(0).start()
        try {
            val activity = open()
            activity.typeHub(hub.url())
            activity.press("Help")
            activity.press("Delete connected Hub account on this TV")
            val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
            val word = views(dialog.window!!.decorView).filterIsInstance<EditText>().single()
            word.setText("delete")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Lowercase is refused with an error on the field, and the same dialog takes a second
            // try. Only the exact uppercase word goes through.
            assertEquals("Type DELETE to confirm", word.error.toString())
            word.setText("DELETE")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(TestHost.idleUntil { activity.message().startsWith("Hub account deleted.") })
            // Exactly one DELETE reaches this hub, so the refused first attempt sent nothing.
            assertEquals(1, hub.requests().count { it == "DELETE /api/v1/users/me" })
        } finally {
            // Stopped in finally, so a failing assertion still shuts this extra hub down.
            hub.stop()
        }
    }

    @Test
    fun checkIptvLoginWithGoodAndWrongPassword() {
        val activity = open()
        activity.typeIptv("demo-pass")
        activity.press("Check IPTV Login")
        // The login check waits on an authorization step, which the test answers here with the box
        // ticked.
        answerIptvAuthorization(tick = true)
        assertTrue(TestHost.idleUntil { activity.message() == "IPTV login works." })
        // Only the password changes. The URL and username typed earlier stay in their fields.
        activity.type("IPTV password", "wrong")
        activity.press("Check IPTV Login")
        assertTrue(TestHost.idleUntil { activity.message() == activity.getString(R.string.iptv_login_failed) })
    }

    @Test
    fun toolButtonsOpenTheirScreens() {
        val activity = open()
        activity.press("Sources")
        activity.press("Free Legal Sources")
        val opened = mutableListOf(activity.nextScreen())
        // The remaining tool buttons all live in the Advanced section, which is opened once before
        // the loop.
        activity.press("Advanced")
        for (label in listOf("Clean Catalog", "Catalog Insights & Duplicates", "Live TV Guide", "AI Recommendation Modes", "Admin Dashboard")) {
            activity.press(label)
            opened.add(activity.nextScreen())
        }
        val screens = listOf(FreeSourcesActivity::class.java, CleanCatalogActivity::class.java, CatalogInsightsActivity::class.java,
            LiveGuideActivity::class.java, AiModesActivity::class.java, AdminDashboardActivity::class.java)
        // The launches are compared in press order against the expected activity classes.
        assertEquals(screens.map { it.name }, opened.map { it.component!!.className })
        for (intent in opened) {
            // Each recorded intent is replayed into its real activity. The check is that none of
            // them finishes during setup.
            assertFalse(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get().isFinishing)
        }
    }

    @Test
    fun generalButtonsOpenTheirScreensRefreshTheCatalogAndMergeTheHubWatchlist() {
        TestHost.startedWithCatalog(context, withHub = true)
        val activity = open()
        activity.press("General")
        // The three General buttons are pressed in order, and the screen each one started is read
        // after its press.
        val opened = listOf("Profiles", "Manage Categories", "Phone Web Dashboard").map { activity.press(it); activity.nextScreen().component!!.className }
        assertEquals(listOf(ProfilesActivity::class.java.name, CategoryManagementActivity::class.java.name, AndroidWebServerActivity::class.java.name), opened)

        // The request count is taken first, so the check below looks only at requests made after
        // the refresh press.
        val asked = TestHost.iptv.requests().size
        activity.press("Refresh Catalog Now")
        assertEquals("Catalog refresh queued.", activity.message())
        // The refresh only queues work, so the test waits up to 30 seconds for a get_vod_streams
        // request to reach the IPTV server.
        assertTrue(TestHost.idleUntil(30_000) { TestHost.iptv.requests().drop(asked).any { it.contains("action=get_vod_streams") } })

        // The hub's watchlist holds a title this TV no longer has in its own.
        val repo = WatchRepository(context)
        val convoy = TestHost.catalogItem(context, "Night Convoy")
        repo.addToWatchlist(convoy, CatalogStore(context).getAvailableItems(), null)
        // The snapshot is uploaded while the title is still on the local watchlist, so the hub
        // keeps it. Removing it locally afterwards leaves it only on the hub.
        SocialSteps.hubAs(HubServer.USER, "POST", "/api/iptv/watch-snapshot", repo.buildSnapshotJson(stored!!.userId, HubServer.USER))
        repo.removeFromWatchlist(convoy)
        activity.press("Sync Watch Data Now")
        // The merge reports exactly one item brought back and an upload queued, and the title is
        // on the local watchlist again.
        assertTrue(TestHost.idleUntil { activity.message() == "Watch sync complete. Hub watchlist merged (1 item); upload queued." })
        assertTrue(repo.isInWatchlist(convoy))
    }

    @Test
    fun saveIptvProviderOnlyOnceAuthorized() {
        val activity = open()
        activity.typeIptv("demo-pass")
        activity.press("Save IPTV provider")
        answerIptvAuthorization(tick = false)
        // An unticked authorization shows the incomplete message and saves nothing, so the stored
        // credentials stay null.
        assertEquals(activity.getString(R.string.iptv_authorization_incomplete), activity.message())
        assertNull(stored)
        activity.press("Save IPTV provider")
        answerIptvAuthorization(tick = true)
        // The second attempt, ticked, saves the typed server URL and password.
        assertEquals(TestHost.iptv.url(), stored!!.serverUrl)
        assertEquals("demo-pass", stored!!.password)
    }

    @Test
    fun saveHubShowsItsStatusAndARefusingHub() {
        val activity = open()
        activity.typeHub(TestHost.hub.url())
        activity.press("Save Hub settings")
        // The URL is stored as soon as save is pressed. The connection status arrives later, which
        // is why the status line is polled.
        assertEquals(TestHost.hub.url(), stored!!.syncServerUrl)
        assertTrue(TestHost.idleUntil { activity.hubConnectionStatusView.text.toString() == "\u25cf Connected to ${TestHost.hub.url()} as viewer" })
        // With failure code 503 the hub refuses, and a recheck shows it offline at the same URL.
        TestHost.hub.setFailure(503)
        activity.press("Recheck Hub Connection")
        assertTrue(TestHost.idleUntil { activity.hubConnectionStatusView.text.toString() == "\u25cf Hub offline \u00b7 ${TestHost.hub.url()}" })
    }

    @Test
    fun traktFieldsShowAndSave() {
        val activity = open()
        activity.press("Accounts")
        activity.press("Show Trakt credentials")
        // The client fields are shown only after pressing the toggle above, since type needs a
        // shown label.
        activity.type("Trakt Client ID", "client-1")
        activity.type("Trakt Client Secret", "secret-1")
        activity.press("Save accounts")
        assertEquals("client-1", stored!!.traktClientId)
        assertEquals("secret-1", stored!!.traktClientSecret)
    }

    @Test
    fun refreshIntervalFallsBackOnANonNumber() {
        val activity = open()
        // Reads the raw preferences, so the saved interval is checked under its stored key
        // syncIntervalDays.
        val prefs = PreferencesStore(context, 4).prefs
        activity.press("Advanced")
        activity.type("Catalog refresh interval", "7")
        activity.press("Save settings")
        // A number is saved as given: "7" stores 7.
        assertEquals(7, prefs.getInt("syncIntervalDays", 0))
        activity.type("Catalog refresh interval", "weekly")
        activity.press("Save settings")
        // Text that is not a number stores 3, not the previous 7.
        assertEquals(3, prefs.getInt("syncIntervalDays", 0))
    }

    @Test
    fun helpDocumentsOpenTheHubPages() {
        TestHost.signIn(context, withHub = true)
        val activity = open()
        activity.press("Help")
        // Each label maps to a path under the signed-in hub's URL, for example "Support" opens the
        // hub URL followed by /legal/support.
        val pages = listOf("About" to "legal/about", "Privacy policy" to "legal/privacy", "Copyright and takedown" to "legal/copyright",
            "Terms of use" to "legal/terms", "Support" to "legal/support", "Account deletion page" to "account/delete")
        for ((label, path) in pages) {
            activity.press(label)
            val page = activity.nextScreen()
            assertEquals(WebSearchActivity::class.java.name, page.component!!.className)
            assertEquals("${TestHost.hub.url()}/$path", page.getStringExtra("webUrl"))
        }
        activity.press("Legal and source policies")
        // Legal and source policies opens a local screen instead of a hub page.
        assertEquals(LegalPoliciesActivity::class.java.name, activity.nextScreen().component!!.className)
    }
}
