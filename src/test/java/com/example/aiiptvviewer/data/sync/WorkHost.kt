package com.example.aiiptvviewer.data.sync

import android.content.Context
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.SoftwareKeyStoreProvider
import java.util.concurrent.TimeUnit

// The device's part for the workers: the key store, and WorkManager, which Robolectric does not
// start (no content providers). WorkManager is created once per JVM and keeps the application of
// the first test that needed it, so the tests work in that context, the one the workers see.
fun workContext(): Context {
    SoftwareKeyStoreProvider.install()
    val app = RuntimeEnvironment.getApplication()
    if (!WorkManager.isInitialized()) {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.aiiptvviewer.androidx-startup")
    }
    return WorkManagerImpl.getInstance(app)!!.applicationContext
}

// Runs the main looper until the newest run of the unique work satisfies done (20 s at most).
fun awaitWork(context: Context, name: String, done: (WorkInfo) -> Boolean): WorkInfo {
    val deadline = System.currentTimeMillis() + 20_000
    var info: WorkInfo? = null
    while (System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().lastOrNull()
        if (info != null && done(info)) return info
        Thread.sleep(20)
    }
    throw AssertionError("$name did not get there in time: $info")
}
