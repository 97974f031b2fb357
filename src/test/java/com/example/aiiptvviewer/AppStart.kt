/*
 * Starts the app through the launcher intent resolved from the package manifest, after TestHost
 * has booted and signed in with a hub. It waits for the first catalog refresh work to finish and
 * lets the looper run on so the home rows settle. It then saves a PNG of the home screen, starts
 * the phone web server and prints its address and pairing code.
 */
package com.example.aiiptvviewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.catalog.CatalogRefresher
import app.server.LocalWebServer
import com.example.aiiptvviewer.ui.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test: runs the program under its host (Robolectric) with the
 * stand-in servers up, opens the launcher activity, writes a screenshot of each screen it opens to
 * target/screens/, and with -Dapp.keepRunning=true keeps the phone web server listening.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        TestHost.boot()
        val context = RuntimeEnvironment.getApplication()
        TestHost.signIn(context, withHub = true)
        println("IPTV provider stand-in: ${TestHost.iptv.url()}  hub stand-in: ${TestHost.hub.url()}")
        TestHost.webSearch
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val launcher = context.packageManager.queryIntentActivities(query, 0).single().activityInfo
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(query).setClassName(launcher.packageName, launcher.name)).setup()
        // The first start fetches the provider's catalog through WorkManager, then rebuilds the rows.
        TestHost.idleUntil(60_000) {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(CatalogRefresher.REFRESH_WORK).get()
                .any { it.state.isFinished }
        }
        // A condition that never holds makes idleUntil just run the looper for the full three
        // seconds.
        TestHost.idleUntil(3_000) { false }
        screenshot(home.get(), "home")
        val web = LocalWebServer.startServer(context)
        println("Phone dashboard: ${web.url}  (pairing code ${web.pairingCode}, also http://127.0.0.1:${web.port}/)")
        // The property is reread on each pass, and each pass idles the looper for a second;
        // nothing in the loop ends it while the property stays "true".
        while (System.getProperty("app.keepRunning") == "true") {
            TestHost.idleUntil(1_000) { false }
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // A view not yet laid out has zero width or height, which createBitmap rejects, so each
        // side is at least one pixel.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing.
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
