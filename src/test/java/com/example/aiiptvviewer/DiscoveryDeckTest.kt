/*
 * Checks that the discovery deck, started with only the provider catalog and no hub, puts a title
 * the profile liked at the front and fills its card with a match percentage and a reason. The
 * catalog is loaded and the rating saved before the activity is built, so the deck ranks a catalog
 * that already holds the like. The test then polls until the card's title is filled in before it
 * reads any text.
 */
package com.example.aiiptvviewer

import app.browse.WatchRepository
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The discovery deck without a hub: the picks come from the local ranking of the catalog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class DiscoveryDeckTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun offlineDeckLeadsWithTheLikedTitleScoredFromItsRating() {
        TestHost.startedWithCatalog(context)
        val liked = TestHost.catalogItem(context, "Bread and Stone")
        // A rating of 1 marks the title as liked, which the expected 74% counts as one of its four
        // parts.
        WatchRepository(context).setRating(liked, 1)

        val deck = Robolectric.buildActivity(DiscoveryDeckActivity::class.java).setup().get()
        assertTrue(TestHost.idleUntil { deck.cardView.titleText.text.isNotEmpty() })
        assertEquals("Bread and Stone", deck.cardView.titleText.text.toString())
        // Rating 7.7, no quality score, over a year old, playable, liked: 0.40 + 0.10 + 0.12 + 0.12.
        assertEquals("74% MATCH", deck.cardView.ratingText.text.toString())
        assertTrue(deck.cardView.castText.text.startsWith("Why you might like it: A highly rated"))
    }
}
