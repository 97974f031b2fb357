/*
 * Checks the live guide over the provider's live channels. The channel buttons must show at start,
 * a refresh must fetch the short EPG and add programme buttons, and pressing a programme must
 * start playback of its channel. Buttons are collected again from the guide's container on every
 * read, because the refresh adds new ones.
 */
package com.example.aiiptvviewer

import android.content.Intent
import android.widget.Button
import app.playback.readIptvItem
import com.example.aiiptvviewer.ui.live.LiveGuideActivity
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live guide over the provider's channels and short EPG. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class LiveGuideScreenTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun buttons(guide: LiveGuideActivity): List<Button> = views(guide.container).filterIsInstance<Button>()

    @Test
    fun refreshLoadsNowAndNextFromTheProvider_andAProgramPlaysItsChannel() {
        TestHost.startedWithCatalog(context)
        val guide = Robolectric.buildActivity(LiveGuideActivity::class.java, Intent(context, LiveGuideActivity::class.java)).setup().get()
        assertTrue(buttons(guide).any { it.text.endsWith("Live: Demo News 24") })

        buttons(guide).single { it.text == "Refresh Now/Next EPG" }.performClick()
        assertTrue(TestHost.idleUntil { buttons(guide).any { it.text.endsWith("Morning Headlines") } })
        assertTrue(TestHost.iptv.requests().any { it.contains("action=get_short_epg") })

        buttons(guide).first { it.text.endsWith("Morning Headlines") }.performClick()
        // The playback intent is read from the application's shadow, and the item it carries must
        // be the channel, not the programme.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, intent.component?.className)
        assertEquals("Demo News 24", readIptvItem(intent)!!.title)
    }
}
