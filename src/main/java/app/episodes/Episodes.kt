/*
 * Merges stored watch progress into IptvItem lists and finds items in them. Both use the same
 * lookup order: stable key first, then the episode identity key when the item has one. When
 * several snapshots share a key, the first one in the list wins.
 */
@file:JvmName("Episodes")

package app.episodes

import app.browse.EpisodeWatchState
import com.example.aiiptvviewer.data.model.IptvItem

/**
 * Copies stored watch progress onto the episodes it belongs to: a stable key match wins over an
 * episode identity match (the rule of WatchRepository.applyProgress); unmatched episodes stay as
 * they are.
 */
fun List<IptvItem>.withProgress(snapshots: List<EpisodeWatchState>): List<IptvItem> = map { item ->
    val snapshot = snapshots.firstOrNull { it.stableKey == item.stableKey }
        ?: item.episodeIdentityKey?.let { key -> snapshots.firstOrNull { it.episodeIdentityKey == key } }
        ?: return@map item
    // The longer duration, the later last-watched time and the larger count are kept, and
    // completed holds if either side says so. The position comes from the snapshot alone: item
    // duration 0 with a snapshot of 2400000 and -1 gives 2400000 and 0.
    item.copy(
        durationMs = maxOf(item.durationMs, snapshot.durationMs).coerceAtLeast(0L),
        positionMs = snapshot.positionMs.coerceAtLeast(0L),
        lastWatchedAtMs = maxOf(item.lastWatchedAtMs, snapshot.lastWatchedAtMs),
        watchedCount = maxOf(item.watchedCount, snapshot.watchedCount),
        completed = item.completed || snapshot.completed
    )
}

/** Position of item by stable key, else by its non-null episode identity key; -1 when absent. */
fun List<IptvItem>.indexOfItem(item: IptvItem): Int =
    indexOfFirst { it.stableKey == item.stableKey }.takeIf { it >= 0 }
        ?: indexOfFirst { item.episodeIdentityKey != null && it.episodeIdentityKey == item.episodeIdentityKey }
