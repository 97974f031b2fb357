@file:JvmName("IptvItemExtras")

package app.playback

import android.content.Intent
import androidx.core.content.IntentCompat
import com.example.aiiptvviewer.data.model.IptvItem

/** The item a screen was started for: the "iptvItem" extra, or null when it is missing. */
fun readIptvItem(intent: Intent): IptvItem? =
    IntentCompat.getSerializableExtra(intent, "iptvItem", IptvItem::class.java)
