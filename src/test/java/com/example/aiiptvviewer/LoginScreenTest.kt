/*
 * Drives LoginActivity under Robolectric in a landscape television configuration and checks each
 * way off the screen against what PreferencesStore keeps afterwards. Every test starts with
 * TestHost.boot, opens a fresh LoginActivity from a plain intent, fills or taps its views
 * directly, and waits with TestHost.idleUntil for background work to reach the views. Outcomes are
 * read three ways: the message text, the next activity the screen started, and the credentials
 * stored under PreferencesStore(context, 4). The Trakt and phone tests also talk over HTTP, one to
 * a TraktServer the test starts and one to the address the screen itself shows.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.widget.TextView
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.ui.login.LoginActivity
import com.example.aiiptvviewer.ui.main.MainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import stubs.TraktServer

/** The login screen: provider sign-in with its terms, continuing free, Trakt device link, phone sign-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class LoginScreenTest {
    /**
     * This is read on each use, so every access gives the application of the current Robolectric
     * test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() = TestHost.boot()

    // The screen as the home screen's Sign out opens it.
    private fun openLogin(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, Intent(context, LoginActivity::class.java)).setup().get()

    /**
     * All three fields are set before the click, so the screen reads the values just typed; empty
     * strings leave a field blank, as the validation test needs.
     */
    private fun LoginActivity.submit(url: String, user: String, password: String) {
        serverUrlEditText.setText(url)
        usernameEditText.setText(user)
        passwordEditText.setText(password)
        loginButton.performClick()
    }

    /**
     * peekNextStartedActivity looks at the next started intent without removing it and gives null
     * when nothing was started, so the result is either null or the started activity's class name.
     */
    private fun startedScreen(login: LoginActivity): String? = shadowOf(login).peekNextStartedActivity()?.component?.className

    @Test
    fun goodLoginAsksForTheTermsOnceThenOpensHome() {
        val login = openLogin()
        login.submit(TestHost.iptv.url(), "demo", "demo-pass")
        // The first authorization is answered with tick = false, and the screen must then report
        // it incomplete and store no credentials.
        answerIptvAuthorization(tick = false)
        assertEquals(login.getString(R.string.iptv_authorization_incomplete), login.messageTextView.text.toString())
        assertNull(PreferencesStore(context, 4).getCredentials())

        // The second click reuses the fields already filled; with tick = true the screen must
        // start MainActivity, finish itself and store the password.
        login.loginButton.performClick()
        answerIptvAuthorization(tick = true)
        // The start follows background work, so the test waits for it instead of checking at once.
        assertTrue(TestHost.idleUntil { startedScreen(login) == MainActivity::class.java.name })
        assertTrue(login.isFinishing)
        assertEquals("demo-pass", PreferencesStore(context, 4).getCredentials()!!.password)
        // Accepted once for this provider and user: the next sign-in asks no more.
        ShadowDialog.reset()
        // After the reset, getLatestDialog can only return a dialog opened by this click, so null
        // shows the terms were not asked again.
        openLogin().loginButton.performClick()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun wrongPasswordStaysOnLoginWithTheDemoMessage() {
        val login = openLogin()
        login.submit(TestHost.iptv.url(), "demo", "wrong")
        // The terms are accepted, so the failure comes from the password; the button becoming
        // enabled again marks the end of the attempt.
        answerIptvAuthorization(tick = true)
        assertTrue(TestHost.idleUntil { login.loginButton.isEnabled })
        assertEquals(login.getString(R.string.login_status_demo), login.messageTextView.text.toString())
        // null means no activity was started, so the screen stayed on login.
        assertNull(startedScreen(login))
    }

    @Test
    fun emptyFieldsAreRefusedBeforeAnythingIsSaved() {
        val login = openLogin()
        // With all fields empty, the message must appear without any dialog and without anything
        // saved to PreferencesStore.
        login.submit("", "", "")
        assertEquals(login.getString(R.string.iptv_fields_required), login.messageTextView.text.toString())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(PreferencesStore(context, 4).loadCredentials())
    }

    @Test
    fun continueFreeOpensHomeWithoutALogin() {
        val login = openLogin()
        // This is checked without idleUntil, so MainActivity must be started during the click
        // itself, and no credentials are stored.
        login.continueFreeButton.performClick()
        assertEquals(MainActivity::class.java.name, startedScreen(login))
        assertTrue(login.isFinishing)
        assertNull(PreferencesStore(context, 4).getCredentials())
    }

    // api.trakt.tv reaches the stand-in through stubs/hosts; the user approves the code the screen shows.
    @Test
    fun traktDeviceLinkShowsTheCodeAndSavesTheTokens() {
        // The server gets the same client id and secret the screen is then given; the finally
        // block stops it even when an assertion fails.
        val trakt = TraktServer(443, "tv-client", "tv-secret").start()
        try {
            val login = openLogin()
            login.traktToggleButton.performClick()
            login.traktClientIdEditText.setText("tv-client")
            login.traktClientSecretEditText.setText("tv-secret")
            login.linkTraktButton.performClick()
            assertTrue(TestHost.idleUntil { login.helpTextView.text.contains("enter code") })
            // The help text carries the device code after the words enter code, so substringAfter
            // cuts the code out for approve, whose result is asserted.
            assertTrue(trakt.approve(login.helpTextView.text.toString().substringAfter("enter code ")))
            // Linking waits on the approval, so this wait is given a larger limit of 30_000.
            assertTrue(TestHost.idleUntil(30_000) { login.messageTextView.text == login.getString(R.string.settings_trakt_linked) })
            // The token must be stored and also shown in its field, and the two must match.
            val saved = PreferencesStore(context, 4).loadCredentials()!!
            assertTrue(!saved.traktAccessToken.isNullOrBlank())
            assertEquals(saved.traktAccessToken, login.traktAccessTokenEditText.text.toString())
        } finally {
            trakt.stop()
        }
    }

    // The phone opens the address the screen shows (it carries the pairing code) and saves the login there.
    @Test
    fun phoneSignInThroughThePairingCodeFillsTheLogin() {
        val login = openLogin()
        login.webServerToggleButton.performClick()
        val url = login.findViewById<TextView>(R.id.web_server_url_text_view).text.toString()
        // The shown address must carry ?code=; the GET on it must answer 200 and set a cookie,
        // whose name=value part before the first ';' is sent back with the save.
        assertTrue(login.webServerPanel.isShown && url.contains("?code="))
        val phone = OkHttpClient()
        val cookie = phone.newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals(200, it.code)
            it.header("Set-Cookie")!!.substringBefore(';')
        }
        val form = JSONObject().put("iptvUrl", TestHost.iptv.url()).put("iptvUser", "demo").put("iptvPass", "demo-pass")
        // The save address drops the query and any trailing slash and appends /api/settings/save,
        // so an address ending in /?code=… becomes the same host and port followed by
        // /api/settings/save.
        val save = Request.Builder().url(url.substringBefore("?").trimEnd('/') + "/api/settings/save").header("Cookie", cookie)
            .post(form.toString().toRequestBody("application/json".toMediaType())).build()
        phone.newCall(save).execute().use { assertEquals(200, it.code) }

        // A new screen is opened so the values must come from the saved settings, not from fields
        // typed into the open one.
        val reopened = openLogin()
        assertEquals(TestHost.iptv.url(), reopened.serverUrlEditText.text.toString())
        assertEquals("demo-pass", reopened.passwordEditText.text.toString())
    }
}
