/*
 * Holds one guide slot of a channel, with times in epoch milliseconds, and derives its live state
 * and aired share from the device clock on each read.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class EpgProgram(
    val channelStableKey: String,
    val channelTitle: String,
    val programTitle: String,
    val description: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val source: String
) : Serializable {
    // On air when now lies in [start, end).
    val isLiveNow: Boolean
        get() = System.currentTimeMillis().let { now -> now in startTimeMs until endTimeMs }

    // Share of the slot already aired, 0..100; 0 for an empty or inverted slot.
    val progressPercent: Int
        get() = if (endTimeMs <= startTimeMs) {
            0
        } else {
            ((System.currentTimeMillis() - startTimeMs) * 100 / (endTimeMs - startTimeMs)).coerceIn(0, 100).toInt()
        }
}
