/*
 * Drives AiModesActivity in a television-sized landscape configuration against the hub server that
 * TestHost starts with a catalog. Buttons are pressed by their labels, and the screen is read back
 * as plain text. Each test checks what is shown and also what the hub received: the last body sent
 * to the recommendations path carries the query and the mode the screen chose. picks() idles until
 * a "1. " card appears, so it belongs after an action that asks the hub.
 */
package com.example.aiiptvviewer

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.example.aiiptvviewer.ui.ai.AiModesActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The AI picks screen against the hub stand-in: a question, a mistake, speech, a quick mode, feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class AiModesScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: AiModesActivity
    private val recommendations = "/api/ai/recommendations"

    @Before
    fun open() {
        TestHost.startedWithCatalog(context, withHub = true)
        screen = Robolectric.buildActivity(AiModesActivity::class.java, Intent(context, AiModesActivity::class.java)).setup().get()
    }

    /**
     * Searches under the decor view for the label and clicks what clickable() returns for it. The
     * !! fails the test at once when the label is not on screen.
     */
    private fun press(label: String) = find(screen.window.decorView, label)!!.clickable().performClick()

    // The titles of the pick cards once the hub has answered ("1. Title", ...).
    private fun picks(): List<String> {
        TestHost.idleUntil { texts().any { it.startsWith("1. ") } }
        // The pattern allows one digit, a dot and a space at the start, so "3. Title" counts but
        // "10. Title" would not.
        return texts().filter { Regex("^\\d\\. ").containsMatchIn(it) }
    }

    /**
     * Buttons are TextViews too, so they are filtered out to keep labels such as "Ask AI" out of
     * the text list.
     */
    private fun texts() = views(screen.window.decorView).filterIsInstance<TextView>().filter { it !is Button }.map { it.text.toString() }

    /**
     * last() throws on an empty list, so this is usable only after the screen has sent at least
     * one request.
     */
    private fun lastRequest() = JSONObject(TestHost.hub.bodies(recommendations).last())

    @Test
    fun aQuestionAsksTheHubAndShowsPlayablePicks() {
        screen.searchInput.setText("something relaxing tonight")
        press("Ask AI")
        assertTrue(picks().isNotEmpty())
        assertTrue("Picks for: something relaxing tonight" in texts())
        assertEquals("something relaxing tonight", lastRequest().getString("query"))
        assertEquals("comfort", lastRequest().getString("mode"))
    }

    @Test
    fun aTooShortQuestionIsRefused() {
        // Counts earlier requests first, so the final assertion shows that the refused question
        // sent nothing.
        val asked = TestHost.hub.bodies(recommendations).size
        screen.searchInput.setText("  a ")
        press("Ask AI")
        assertEquals("Describe what you want to watch.", ShadowToast.getTextOfLatestToast())
        assertTrue("What do you want to watch?" in texts())
        assertEquals(asked, TestHost.hub.bodies(recommendations).size)
    }

    @Test
    fun aSpokenRequestIsAsked() {
        press("Speak request")
        val speech = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        // The first recognition result, padded with spaces, is the one expected in the input,
        // trimmed; the second alternative is ignored.
        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(" a quick documentary ", "a quick doc"))
        shadowOf(screen).receiveResult(speech, Activity.RESULT_OK, heard)
        assertEquals("a quick documentary", screen.searchInput.text.toString())
        assertTrue(picks().isNotEmpty())
        assertEquals("short", lastRequest().getString("mode"))
    }

    @Test
    fun aQuickModeAsksTheHubInThatMode() {
        press("Hidden gems")
        assertTrue(picks().isNotEmpty())
        assertTrue("Hidden gems" in texts())
        assertEquals("hidden", lastRequest().getString("mode"))
    }

    @Test
    fun notInterestedReachesTheHubAndDropsThePick() {
        press("Family safe")
        val first = picks().first().removePrefix("1. ")
        // Goes from the card's title view up to its parent, so only that card is searched for its
        // own Not interested button.
        val card = views(screen.window.decorView).first { it is TextView && it.text.toString() == "1. $first" }.parent as ViewGroup
        find(card, "Not interested")!!.performClick()
        assertTrue(TestHost.idleUntil { TestHost.hub.bodies("/api/ai/recommendations/outcomes").any { "not_interested" in it } })
        val outcome = JSONObject(TestHost.hub.bodies("/api/ai/recommendations/outcomes").last { "not_interested" in it })
        assertEquals("ai_picks", outcome.getString("surface"))
        assertFalse(picks().any { it.endsWith(first) })
        // Asked again, the hub leaves it out as well.
        val asked = TestHost.hub.bodies(recommendations).size
        press("Back to AI Picks")
        press("Family safe")
        // Waits for a new recommendations request and a first card, so the check below reads the
        // fresh list, not the one shown before.
        assertTrue(TestHost.idleUntil { TestHost.hub.bodies(recommendations).size > asked && texts().any { it.startsWith("1. ") } })
        assertFalse(picks().any { it.endsWith(first) })
    }
}
