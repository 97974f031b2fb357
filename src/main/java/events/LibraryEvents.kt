/*
 * Sends one broadcast that the app's screens can listen for to refresh library data.
 */
package events

import android.content.Context
import android.content.Intent

/**
 * Tells the app's own screens that the local library (watchlist, watch data) changed, e.g. after a
 * Hub watchlist merge. The broadcast stays inside the app package.
 */
object LibraryEvents {
    const val ACTION_LIBRARY_CHANGED = "com.example.aiiptvviewer.action.LIBRARY_CHANGED"

    @JvmStatic
    fun notifyChanged(context: Context) {
        // setPackage limits delivery to receivers in this app's own package.
        context.sendBroadcast(Intent(ACTION_LIBRARY_CHANGED).setPackage(context.packageName))
    }
}
