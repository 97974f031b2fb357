/*
 * Tests the Xtream client against a local IptvProviderServer on a free port, covering series
 * episodes, a live channel's short EPG and VOD info. A last test uses a bare socket to check that
 * a chunked HTTP reply is reassembled by byte count.
 */
package app.hub

import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.IptvProviderServer

@RunWith(RobolectricTestRunner::class)
class XtreamApiClientTest {
    private lateinit var provider: IptvProviderServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; url() reports the one chosen.
        provider = IptvProviderServer(0).start()
    }

    @After
    fun tearDown() = provider.stop()

    /**
     * Each call builds a new client, so tests share no client state.
     */
    private fun client(password: String = "demo-pass") =
        XtreamApiClient(IptvCredentials(provider.url(), "demo", password, userId = "u1"))

    @Test
    fun seriesEpisodes_areNumberedBySeasonWithStreamUrls() = runBlocking {
        val series = client().getStreams(ContentType.SERIES, null, null).first { it.title == "Harbour Lights" }
        val episodes = client().getSeriesEpisodes(series)
        // Episodes are titled S<season>E<episode> • <name> and ordered by season, then episode.
        assertEquals(listOf("S1E1 • Arrival", "S1E2 • The Storm", "S1E3 • Low Tide", "S2E1 • Return", "S2E2 • Nets"), episodes.map { it.title })
        // The stream URL embeds the username and password after /series/.
        assertTrue(episodes.all { it.contentType == ContentType.EPISODE && it.streamUrl!!.startsWith(provider.url() + "/series/demo/demo-pass/") })
    }

    @Test
    fun shortEpgOfALiveChannel_andVodInfo() = runBlocking {
        // The two nullable arguments are left null in the series call; here 1 narrows the live
        // list to exactly one channel.
        val channel = client().getStreams(ContentType.LIVE, 1, null).single()
        val programs = client().getShortEpg(channel)
        // The newest channel; the provider sends the titles base64-encoded.
        assertEquals("Little Ones TV", channel.title)
        assertTrue(programs.isNotEmpty() && programs.all { it.channelStableKey == channel.stableKey && it.endTimeMs > it.startTimeMs })
        assertTrue(programs.all { it.programTitle in setOf("Counting Friends", "Animal Stories", "Bedtime Tales") })
        // A movie item has no EPG, so the result is empty rather than an error.
        assertTrue(client().getShortEpg(IptvItem(streamId = "201", contentType = ContentType.MOVIE)).isEmpty())
        val info = client().getVodInfo("201").optJSONObject("info")
        // The VOD info carries a subtitles URL ending in the stream id's .vtt file.
        assertTrue(info!!.optString("subtitles").endsWith("/subs/201.vtt"))
    }

    // A provider that sends its JSON in chunks: the chunk sizes count bytes, so accented names must not shift them.
    @Test
    fun aChunkedReplyKeepsItsAccentedNames() {
        // In UTF-8 é, ñ, Ñ and ú take two bytes each, so this chunk is 4 bytes longer than its
        // character count.
        val names = "[{\"name\":\"Café Noir\"},{\"name\":\"Señales\"},{\"name\":\"Ñandú\"}".toByteArray()
        val rest = ",{\"name\":\"Harbour Lights\"}]".toByteArray()
        // Each chunk is its byte size in hex, CRLF, the data, then CRLF.
        fun chunk(data: ByteArray) = "${Integer.toHexString(data.size)}\r\n".toByteArray() + data + "\r\n".toByteArray()
        // The socket is bound to loopback with a backlog of 1, and use closes it after the
        // assertion.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            thread {
                server.accept().use { socket ->
                    socket.getInputStream().read(ByteArray(4096))
                    // The terminating zero-size chunk ends the body.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n".toByteArray() + chunk(names) + chunk(rest) + "0\r\n\r\n".toByteArray())
                }
            }
            // fetchRaw must return both chunks joined, with the accented names intact.
            assertEquals(String(names + rest), XtreamApiClient.fetchRaw("http://127.0.0.1:${server.localPort}/player_api.php"))
        }
    }
}
