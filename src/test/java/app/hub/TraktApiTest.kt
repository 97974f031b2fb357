/*
 * Runs Trakt device linking end to end against a local TraktServer, checking that polling fails
 * before approval and succeeds after it. It then checks that search, details and online search
 * through the linked client reach the server's watchlist and history.
 */
package app.hub

import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.TraktServer

// api.trakt.tv reaches the stand-in through -Djdk.net.hosts.file=stubs/hosts (surefire's argLine).
@RunWith(RobolectricTestRunner::class)
class TraktApiTest {
    private lateinit var trakt: TraktServer

    @Before
    fun setUp() {
        // The server listens on port 443 and expects the same client id and secret that api()
        // sends.
        trakt = TraktServer(443, "tv-client", "tv-secret").start()
    }

    @After
    fun tearDown() = trakt.stop()

    /**
     * Only the Trakt fields and userId matter here; the three positional strings are left empty.
     */
    private fun api(accessToken: String? = null) = TraktApi(IptvCredentials("", "", "",
        traktClientId = "tv-client", traktClientSecret = "tv-secret", traktAccessToken = accessToken, userId = "u1"))

    @Test
    fun deviceLinking_waitsForTheUsersApproval_thenSearchHistoryAndWatchlistReachTrakt() = runBlocking {
        val code = api().traktDeviceCodeFetcher()
        // The verification URL must point at the server's own /activate page.
        assertEquals(trakt.url() + "/activate", code.verificationUrl)
        // Not approved yet: one poll (after the 5 s interval) gives up.
        val pending = runCatching { api().traktDevicePoller(code, 1) }
        assertEquals("Trakt linking timed out. Try again.", pending.exceptionOrNull()?.message)

        // approve must report that it found the pending user code.
        assertTrue(trakt.approve(code.userCode))
        // After approval the same code and poll count now yield tokens.
        val tokens = api().traktDevicePoller(code, 1)
        val linked = api(tokens.accessToken)
        assertTrue(linked.isAuthorized())

        // Results come back in the asserted order, one series and one movie.
        val found = linked.search("harbour")
        assertEquals(listOf("Harbour Lights", "Harbour Master"), found.map { it.title })
        // The assertions below expect fetchDetails on the series to put it on the Trakt watchlist,
        // and searchOnline on the movie to put it in history.
        linked.fetchDetails(found.first { it.contentType == ContentType.SERIES }).getOrThrow()
        linked.searchOnline(found.first { it.contentType == ContentType.MOVIE }).getOrThrow()
        assertEquals(listOf("Harbour Lights"), trakt.watchlist().map { (it["show"] as Map<*, *>)["title"] })
        assertEquals(listOf("Harbour Master"), trakt.history().map { (it["movie"] as Map<*, *>)["title"] })
    }
}
