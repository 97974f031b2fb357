/*
 * Turns the saved refresh interval into one unique periodic WorkManager job. onCredentialsSaved
 * reads the interval again through refreshIntervalDays each time it runs.
 */
package app.session

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.prefs.PreferencesStore
import com.example.aiiptvviewer.data.sync.CatalogRefreshWorker
import java.util.concurrent.TimeUnit

/**
 * What runs after the user saves credentials (login, settings, Trakt link): the periodic catalog
 * refresh is (re)scheduled with the saved interval, so a new provider or interval takes effect.
 */
object SessionHooks {
    /**
     * Because every save uses this one unique name, repeated saves affect the same job instead of
     * stacking copies.
     */
    private const val CATALOG_REFRESH_WORK = "catalog_refresh_periodic"

    // The catalog refresh interval in days, saved with the credentials: blank means 3, and it is kept to 1..30.
    fun refreshIntervalDays(context: Context): Int =
        PreferencesStore(context, 4).prefs.getInt("syncIntervalDays", 3).coerceIn(1, 30)

    @JvmStatic
    fun onCredentialsSaved(context: Context) {
        // Because of the clamp, a saved 45 runs every 30 days and a saved 0 runs every day. The
        // job waits for a connected network.
        val request = PeriodicWorkRequestBuilder<CatalogRefreshWorker>(refreshIntervalDays(context).toLong(), TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // UPDATE keeps a job that is already enqueued and replaces its interval and constraints
        // rather than cancelling it.
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniquePeriodicWork(CATALOG_REFRESH_WORK, ExistingPeriodicWorkPolicy.UPDATE, request)
    }
}
