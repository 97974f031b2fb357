/*
 * Runs the catalog refresh through WorkManager against a local IptvProviderServer. A first run
 * with the provider's demo account must succeed and fill the local catalog with movies, series and
 * live channels. Their stream addresses are built from the provider URL and the saved login. A
 * second run after the password changes must fail, be queued again for a retry and leave the
 * stored catalog as it was.
 */
package com.example.aiiptvviewer.data.sync

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.browse.CatalogStore
import app.catalog.CatalogRefresher
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.IptvProviderServer

@RunWith(RobolectricTestRunner::class)
class CatalogRefreshWorkerTest {
    private lateinit var provider: IptvProviderServer

    @Before
    fun setUp() {
        provider = IptvProviderServer(0).start()
    }

    @After
    fun tearDown() = provider.stop()

    @Test
    fun refreshFillsTheCatalogFromTheProvider_andARefusedLoginKeepsIt() {
        val context = workContext()
        val credentials = PreferencesStore(context, 4)
        credentials.saveCredentials(IptvCredentials(provider.url(), "demo", "demo-pass", userId = credentials.userId()))

        CatalogRefresher.enqueueRefresh(context)
        val done = awaitWork(context, CatalogRefresher.REFRESH_WORK) { it.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, done.state)
        // -1 is only the fallback of getInt, so a worker that wrote no movies count fails here
        // instead of passing as zero.
        assertEquals(6, done.outputData.getInt("movies", -1))

        val catalog = CatalogStore(context)
        assertEquals(listOf(6, 3, 5), listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE).map { catalog.getCount(it) })
        val movie = catalog.getAvailableItems().first { it.title == "Steel Horizon" }
        // The stream address is the provider URL plus /movie/, the saved username and password and
        // the stream id, which shows that the refresh used the credentials saved above.
        assertEquals(provider.url() + "/movie/demo/demo-pass/201.mp4", movie.streamUrl)
        assertEquals("Action", movie.categoryName)

        // The provider refuses a changed password: nothing is saved over the catalog and the
        // worker asks WorkManager for a retry.
        credentials.saveCredentials(IptvCredentials(provider.url(), "demo", "wrong", userId = credentials.userId()))
        CatalogRefresher.enqueueRefresh(context)
        // This waits for the first failed run to be put back in the queue: at least one attempt
        // counted and the state ENQUEUED again rather than finished.
        val retried = awaitWork(context, CatalogRefresher.REFRESH_WORK) { it.runAttemptCount >= 1 && it.state == WorkInfo.State.ENQUEUED }
        assertEquals(WorkInfo.State.ENQUEUED, retried.state)
        assertEquals(6, catalog.getCount(ContentType.MOVIE))
        // Cancelling the unique work keeps the pending retry from running once the test is over;
        // result.get() blocks until the cancel is applied.
        WorkManager.getInstance(context).cancelUniqueWork(CatalogRefresher.REFRESH_WORK).result.get()
    }
}
