/*
 * Sets up everything outside the app that the tests need. Servers for the provider, the hub and
 * web search start lazily and are shared through this object. boot must run before each test so
 * the key store and WorkManager are bound to that test's application. signIn, refreshCatalog and
 * startedWithCatalog bring the app to a signed-in state with a catalog. idleUntil is the common
 * wait used by every step.
 */
package com.example.aiiptvviewer

import android.content.Context
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.browse.CatalogStore
import app.catalog.CatalogRefresher
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.sync.awaitWork
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.HubServer
import stubs.IptvProviderServer
import stubs.SoftwareKeyStoreProvider
import stubs.WebSearchServer

/** What the device and the outside world give the app under Robolectric: key store, WorkManager, servers. */
object TestHost {
    /**
     * Each server starts on first access and stays for the life of this object, shared by every
     * test that uses it.
     */
    val iptv: IptvProviderServer by lazy { IptvProviderServer(0).start() }
    val hub: HubServer by lazy { HubServer(0).start() }
    // The app names api.duckduckgo.com and html.duckduckgo.com: stubs/hosts points them at this one.
    val webSearch: WebSearchServer by lazy { WebSearchServer(443).start() }

    // The host's part before the app runs: the device key store and androidx.startup's provider.
    fun boot() {
        SoftwareKeyStoreProvider.install()
        if (!WorkManager.isInitialized()) {
            // Setting up the startup provider under this authority runs the app's initializers, as
            // at app start.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.aiiptvviewer.androidx-startup")
        } else {
            // WorkManager outlives a test, but each test has its own application: bind it to this one.
            WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), Configuration.Builder().build()))
        }
    }

    // Saves the provider login (and the hub, when asked) through the app's own credential store.
    fun signIn(context: Context, password: String = "demo-pass", withHub: Boolean = false) {
        // userId is read from the store and saved back, so signing in again keeps the same id.
        val store = PreferencesStore(context, 4)
        store.saveCredentials(
            IptvCredentials(
                serverUrl = iptv.url(),
                username = "demo",
                password = password,
                syncServerUrl = if (withHub) hub.url() else null,
                syncServerUsername = if (withHub) HubServer.USER else null,
                syncServerPassword = if (withHub) HubServer.PASSWORD else null,
                userId = store.userId(),
            )
        )
    }

    // Fills the catalog from the provider stand-in through the app's own refresh worker.
    fun refreshCatalog(context: Context) {
        CatalogRefresher.enqueueRefresh(context)
        // Blocks until the refresh work finishes, whether it succeeded or not.
        awaitWork(context, CatalogRefresher.REFRESH_WORK) { it.state.isFinished }
    }

    // The app as after its first start: signed in, the provider's catalog fetched.
    fun startedWithCatalog(context: Context, withHub: Boolean = false) {
        boot()
        signIn(context, withHub = withHub)
        refreshCatalog(context)
    }

    fun catalogItem(context: Context, title: String): IptvItem = CatalogStore(context).getAvailableItems().first { it.title == title }

    // Runs the main looper (with the fake clock) until the condition holds or the time is up.
    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        // The deadline is wall-clock time. Each round advances the main looper 10 ms, checks, then
        // sleeps 10 ms so network threads can answer. The check after the loop still passes a
        // condition met at the deadline, and with timeoutMs 0 only that check runs.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }
}
