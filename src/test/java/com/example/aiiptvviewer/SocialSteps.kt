/*
 * Holds the steps the social tests share. Some act as other accounts, calling the hub over HTTP
 * with basic auth. Others act as the viewer through the real screens: sign in, open Home, pick
 * entries from the More dialogs, then build the activity that was asked for. Steps that wait poll
 * with TestHost.idleUntil, because hub calls and screen loads finish off the main thread.
 */
package com.example.aiiptvviewer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.work.WorkManager
import app.catalog.CatalogRefresher
import app.home.MainFragment
import com.example.aiiptvviewer.ui.main.MainActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity
import com.example.aiiptvviewer.ui.social.SocialInboxActivity.SocialInboxFragment
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.HubServer

/** What the social tests share: the other people on the hub, and reaching screens as a user does. */
object SocialSteps {
    /**
     * Every account hubAs acts as needs its password here, because getValue throws for any other
     * name.
     */
    private val passwords = mapOf(HubServer.USER to HubServer.PASSWORD, HubServer.FRIEND to HubServer.FRIEND_PASSWORD, "robin" to "robin-pass")
    private val http = OkHttpClient()

    // Calls the hub stand-in as another account, as that person's device would; returns the JSON reply.
    fun hubAs(user: String, method: String, path: String, body: JSONObject? = null): JSONObject {
        // The body, when given, is sent as JSON and stays null for GET. The reply is parsed as
        // JSON whatever its status code, so error replies come back as objects.
        val request = Request.Builder().url(TestHost.hub.url() + path)
            .header("Authorization", Credentials.basic(user, passwords.getValue(user)))
            .method(method, body?.toString()?.toRequestBody("application/json".toMediaType()))
            .build()
        http.newCall(request).execute().use { return JSONObject(it.body!!.string()) }
    }

    // The bodies that reached a social path under either of the hub's prefixes.
    fun posted(path: String) = TestHost.hub.bodies("/api/v1/social/$path") + TestHost.hub.bodies("/api/social/$path")

    // That person accepts the hub's current community terms and posts the texts to the room.
    fun postAs(user: String, roomId: String, vararg texts: String) {
        // Because terms are accepted on every call, any listed account can post without setup.
        // Since clientMessageId is user:text, one user posting the same text twice repeats the id.
        val version = hubAs(user, "GET", "/api/v1/social/terms").getJSONObject("terms").getString("version")
        hubAs(user, "POST", "/api/v1/social/terms/accept", JSONObject().put("termsVersion", version))
        texts.forEach { hubAs(user, "POST", "/api/social/rooms/$roomId/messages", JSONObject().put("text", it).put("clientMessageId", "$user:$it")) }
    }

    // Signs in with the hub, starts Home (after its first catalog refresh, when asked), and picks
    // group > entry in its More menu; returns the screen it opens.
    fun <T : Activity> openFromMore(context: Context, entry: String, screen: Class<T>, group: String = "Account", catalog: Boolean = false): T {
        TestHost.signIn(context, withHub = true)
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // With catalog false, the || short-circuits and nothing waits. Otherwise the wait allows
        // up to 60 s for the refresh work to finish.
        assertTrue(!catalog || TestHost.idleUntil(60_000) {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(CatalogRefresher.REFRESH_WORK).get().any { it.state.isFinished }
        })
        (home.supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment).handleAction("more")
        chooseItem(group)
        chooseItem(entry)
        return next(home, screen)
    }

    // The inbox's rows by header, with their cards.
    fun rows(inbox: SocialInboxActivity): Map<String, List<Any>> = rowsOf((inbox.supportFragmentManager.fragments.single() as SocialInboxFragment).adapter)

    // Starts the screen the activity asked for last, as Android would.
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        // The wait's result is ignored. If no activity was started, the intent is null and the
        // class-name check fails.
        TestHost.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    // In the community-terms dialog: Accept does nothing before the box is ticked, then accepts.
    fun acceptTerms() {
        // A CheckBox in a showing dialog marks it as the terms dialog.
        assertTrue(TestHost.idleUntil { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { it.isShowing && it.find<CheckBox>() != null } == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        accept.performClick()
        // The first click must leave the dialog open with Accept disabled. Ticking the box then
        // lets the second click close it.
        assertTrue(dialog.isShowing && !accept.isEnabled)
        dialog.find<CheckBox>()!!.performClick()
        accept.performClick()
        assertTrue(TestHost.idleUntil { !dialog.isShowing })
    }

    private inline fun <reified V : View> AlertDialog.find(): V? = window!!.decorView.viewsOf<V>().firstOrNull()
}
