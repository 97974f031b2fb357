/*
 * Saves two movies that share a title stem and year and differ in a bracketed quality tag, then
 * opens the insights screen and presses its keep-best button. Only the [4K] copy may remain
 * available afterwards, so the [CAM] copy is the one graded lower.
 */
package com.example.aiiptvviewer

import android.widget.Button
import app.browse.CatalogStore
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.insights.CatalogInsightsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Catalog insights keeps the copy of a duplicate that the engine grades best. */
@RunWith(RobolectricTestRunner::class)
class CatalogInsightsBestCopyTest {
    @Test
    fun keepTheBestCopyHidesTheWeakerOne() {
        TestHost.boot()
        val store = CatalogStore(RuntimeEnvironment.getApplication())
        // The two copies differ only in the tag, the stream id and the stream URL built from that
        // id.
        val copies = listOf("[CAM]" to "1", "[4K]" to "2").map { (tag, id) ->
            IptvItem(streamId = id, title = "Harbor Run $tag", year = "2020", streamUrl = "http://example.invalid/$id.mp4")
        }
        store.saveItems(ContentType.MOVIE, copies)
        val activity = Robolectric.buildActivity(CatalogInsightsActivity::class.java).setup().get()
        activity.window.decorView.viewsOf<Button>().first { it.text == "Keep the best copy" }.performClick()
        assertEquals(listOf("Harbor Run [4K]"), store.getAvailableItems().map { it.title })
    }
}
