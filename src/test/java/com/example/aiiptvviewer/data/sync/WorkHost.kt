package com.example.aiiptvviewer.data.sync

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.createWorkManager
import com.example.aiiptvviewer.TestHost
import org.robolectric.RuntimeEnvironment
import stubs.SoftwareKeyStoreProvider

// The device's part for the workers: the key store, and a WorkManager of this test's application
// (Robolectric starts no content provider, and WorkManager.initialize keeps the first one made).
fun workContext(): Context {
    SoftwareKeyStoreProvider.install()
    val app = RuntimeEnvironment.getApplication()
    WorkManagerImpl.setDelegate(createWorkManager(app, Configuration.Builder().build()))
    return app
}

// Runs the main looper until the newest run of the unique work satisfies done (20 s at most).
fun awaitWork(context: Context, name: String, done: (WorkInfo) -> Boolean): WorkInfo {
    var info: WorkInfo? = null
    TestHost.idleUntil(20_000) {
        info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().lastOrNull()
        info?.let(done) == true
    }
    return info?.takeIf(done) ?: throw AssertionError("$name did not get there in time: $info")
}
