/*
 * Helpers shared by the worker tests. One prepares the environment the workers need and returns
 * the application; the other polls WorkManager for the latest run of a named unique work until a
 * condition on it holds.
 */
package com.example.aiiptvviewer.data.sync

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.aiiptvviewer.TestHost
import org.robolectric.RuntimeEnvironment

// The device's part for the workers (key store, WorkManager), then this test's application.
fun workContext(): Context {
    TestHost.boot()
    return RuntimeEnvironment.getApplication()
}

// Runs the main looper until the newest run of the unique work satisfies done (20 s at most).
fun awaitWork(context: Context, name: String, done: (WorkInfo) -> Boolean): WorkInfo {
    var info: WorkInfo? = null
    TestHost.idleUntil(20_000) {
        info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().lastOrNull()
        info?.let(done) == true
    }
    // done is tested once more here, so only a run that meets it is ever returned. Otherwise the
    // error names the work and the last WorkInfo seen, which is null if none was listed.
    return info?.takeIf(done) ?: throw AssertionError("$name did not get there in time: $info")
}
