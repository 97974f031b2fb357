/*
 * Tests PreferencesStore on Robolectric with a software key store. One test checks that
 * credentials survive a save and reload while the file stays ciphertext; the other checks that a
 * new decision survives when the history overflows.
 */
package app.prefs

import android.content.Context
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import discovery.DecisionAction
import discovery.DiscoveryCandidate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.SoftwareKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
class PreferencesStoreTest {
    /**
     * The key store is installed before each test so encryption has a key provider.
     */
    @Before fun deviceKeyStore() = SoftwareKeyStoreProvider.install()

    @Test fun credentialsSavedThroughIndex4ReadBackEncrypted() {
        val context: Context = RuntimeEnvironment.getApplication()
        val saved = IptvCredentials("tv.example:8080", "alice", "s3cret", syncServerToken = "tok", userId = "u1")
        // Saving through one instance and loading through another shows the data comes from
        // storage, not memory.
        PreferencesStore(context, 4).saveCredentials(saved)

        val loaded = PreferencesStore(context, 4).loadCredentials()!!
        // The playlist URL gets the http:// default on save.
        assertEquals(saved.copy(serverUrl = "http://tv.example:8080"), loaded.copy(syncServerUrl = null))
        // On disk the file holds only ciphertext.
        val raw = context.getSharedPreferences("iptv_credentials_secure", Context.MODE_PRIVATE).all.toString()
        assertFalse(raw.contains("s3cret") || raw.contains("alice"))
    }

    @Test fun aNewSessionsFirstDecisionIsKeptWhenTheHistoryIsFull() {
        val store = PreferencesStore(RuntimeEnvironment.getApplication(), 2)
        val candidate = DiscoveryCandidate(IptvItem(streamId = "7", title = "Night Convoy"), 0.5, "", emptyList(), "local", null, null, null, null)
        // 501 WATCHLIST records tagged "yesterday", with the counter 0 to 500 as the last
        // argument, push the history past 500 entries.
        repeat(501) { PreferencesStore.recordDecision(store, "p1", candidate, DecisionAction.WATCHLIST, "yesterday", it) }
        // The last argument restarts at 0, like the first record of the earlier batch.
        val latest = PreferencesStore.recordDecision(store, "p1", candidate, DecisionAction.IGNORE, "tonight", 0)
        // The IGNORE record must still be among the 500 most recent decisions for p1.
        assertTrue(store.recentDecisions("p1", 500).any { it.id == latest.id })
    }
}
