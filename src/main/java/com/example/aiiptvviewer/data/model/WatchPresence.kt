/*
 * Snapshot of one user's playback of a catalog item (position, duration, playback state and last
 * heartbeat), optionally tied to a room.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class WatchPresence(
    val id: String,
    val roomId: String?,
    val catalogKey: String,
    val catalogTitle: String,
    val catalogType: String? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playbackState: String = "watching",
    val deviceName: String? = null,
    val lastHeartbeatAt: Long = 0L,
    val user: SocialUser? = null,
) : Serializable
