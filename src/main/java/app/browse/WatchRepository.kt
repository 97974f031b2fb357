/*
 * Keeps per-profile viewing state (playback progress, live and general history, a watch-next
 * queue, a watchlist and thumbs ratings) as JSON strings in one SharedPreferences file, with every
 * key prefixed by the current profile's id. Reads parse the stored JSON afresh, and writes go
 * through saveList, which replaces a whole list and mirrors it into memoryCache. recordProgress
 * works out completion and watch counts, then recordHistory appends the entry to the live or
 * progress list and to the shared history list, each trimmed to a fixed length. Watchlist methods
 * fill in playback data from a caller-supplied catalog and merge in server lists. The JSON
 * builders export the current views under a fresh random event id.
 */
package app.browse

import android.content.Context
import app.prefs.PreferencesStore
import app.ui.layout.SortComparator
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import discovery.ItemComparator
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class WatchRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("watch_repository", Context.MODE_PRIVATE)
    private val profileStore = PreferencesStore(context.applicationContext, 6)
    private var currentUserId: String? = null
    /**
     * Keyed by the same profile-prefixed storage keys; each entry is replaced on every read or
     * save of that key and the whole map is emptied when the profile id changes.
     */
    private val memoryCache = mutableMapOf<String, MutableList<IptvItem>>()

    /**
     * Compares the current profile id with the last one seen; the first call sees null and so
     * always records the id.
     */
    fun resetCacheIfUserChanged() {
        val userId = profileStore.getCurrentProfile().id
        if (currentUserId != userId) {
            memoryCache.clear()
            currentUserId = userId
        }
    }

    /**
     * These getters are evaluated on each access, so switching profile silently switches every
     * list and ratings read or written afterwards.
     */
    private val progressKey get() = "${profileStore.getCurrentProfile().id}_progress"
    private val historyKey get() = "${profileStore.getCurrentProfile().id}_history"
    private val liveHistoryKey get() = "${profileStore.getCurrentProfile().id}_liveHistory"
    private val watchNextKey get() = "${profileStore.getCurrentProfile().id}_watchNext"
    private val watchlistKey get() = "${profileStore.getCurrentProfile().id}_watchlist"

    fun getWatchNextItems(): MutableList<IptvItem> {
        resetCacheIfUserChanged()
        return readItems(watchNextKey).also { memoryCache[watchNextKey] = it.toMutableList() }.toMutableList()
    }

    fun getProgressSnapshots(): List<EpisodeWatchState> {
        // Merges progress, live and history entries, so one title can appear several times; groups
        // use the episode identity when present, otherwise the stable key.
        val grouped = (readItems(progressKey) + readItems(liveHistoryKey) + readItems(historyKey))
            .groupBy { it.episodeIdentityKey ?: it.stableKey }
        // One snapshot per group: the maximum under the ItemComparator ordering, with negative
        // position, duration and count clamped to zero.
        return grouped.values.mapNotNull { values ->
            values
                .maxWithOrNull(
                    ItemComparator(
                        SortComparator(27),
                        15
                    )
                )
                ?.run {
                    EpisodeWatchState(
                        stableKey,
                        episodeIdentityKey,
                        positionMs.coerceAtLeast(0L),
                        durationMs.coerceAtLeast(0L),
                        completed,
                        watchedCount.coerceAtLeast(0),
                        lastWatchedAtMs
                    )
                }
        }
    }

    fun getWatchlistItems(): MutableList<IptvItem> {
        resetCacheIfUserChanged()
        return readItems(watchlistKey).also { memoryCache[watchlistKey] = it }
    }

    fun getContinueWatching(): List<IptvItem> {
        resetCacheIfUserChanged()
        // Unfinished on-demand progress (position above zero, not completed) plus every
        // live-history entry, sorted together and capped at 40.
        return (readItems(progressKey).also { memoryCache[progressKey] = it.toMutableList() }
            .filter { it.positionMs > 0 && !it.completed } +
                readItems(liveHistoryKey).also { memoryCache[liveHistoryKey] = it.toMutableList() })
            .sortedWith(SortComparator(23))
            .take(40)
    }

    fun getContinueEpisodes(): List<IptvItem> {
        resetCacheIfUserChanged()
        // Only episodes with a started, incomplete position count, capped at 30.
        return readItems(progressKey).also { memoryCache[progressKey] = it.toMutableList() }
            .filter { it.contentType == ContentType.EPISODE && it.positionMs > 0 && !it.completed }
            .sortedWith(SortComparator(24))
            .take(30)
    }

    fun getRecentHistory(): List<IptvItem> {
        resetCacheIfUserChanged()
        return readItems(historyKey).also { memoryCache[historyKey] = it }
            .sortedWith(SortComparator(25))
            .take(200)
    }

    fun getLiveHistory(): List<IptvItem> {
        resetCacheIfUserChanged()
        return readItems(liveHistoryKey).also { memoryCache[liveHistoryKey] = it }
            .sortedWith(SortComparator(26))
            .take(30)
    }

    fun recordProgress(item: IptvItem, positionMs: Long, durationMs: Long) {
        val now = System.currentTimeMillis()
        val existing = findExisting(item)
        // A non-positive reported duration falls back to the larger of the item's and the stored
        // entry's duration, e.g. 0 reported, item 0, stored 3,000,000 gives 3,000,000.
        val safeDuration = durationMs.takeIf { it > 0 } ?: maxOf(item.durationMs, existing?.durationMs ?: 0L)
        val safePosition = positionMs.coerceAtLeast(0L)
        val wasCompleted = existing?.completed ?: item.completed
        // && binds tighter than ||, so an entry already completed stays completed; otherwise it
        // needs a known duration and position at 90 percent or more, e.g. 2,700,000 of 3,000,000
        // ms qualifies.
        val completed = wasCompleted || safeDuration > 0 &&
            safePosition >= safeDuration * 0.90
        val updated = item.copy(
            durationMs = safeDuration,
            positionMs = safePosition,
            lastWatchedAtMs = now,
            watchedCount = maxOf(item.watchedCount, existing?.watchedCount ?: 0) + if (completed &&
                !wasCompleted
            ) 1 else 0,
            completed = completed
        )
        recordHistory(updated)
        // A finished title is dropped from the watch-next queue using the original item's keys.
        if (completed) saveList(watchNextKey, readItems(watchNextKey).filterNot { it.matches(item) })
    }

    /**
     * Each list removes any matching entry and appends the new one at the end, so the newest entry
     * is last and takeLast discards the oldest beyond the cap.
     */
    fun recordHistory(item: IptvItem) {
        // Live items go to the live list (100 kept); everything else goes to the progress list
        // (200 kept).
        if (item.contentType == ContentType.LIVE) {
            saveList(
                liveHistoryKey,
                (readItems(liveHistoryKey)
                    .filterNot { it.matches(item) }
                    .toMutableList().apply { add(item) })
                    .takeLast(100)
            )
        } else {
            saveList(
                progressKey,
                (readItems(progressKey)
                    .filterNot { it.matches(item) }
                    .toMutableList().apply { add(item) })
                    .takeLast(200)
            )
        }
        // Every recorded item also lands in the shared history list, which keeps 300.
        saveList(
            historyKey,
            (readItems(historyKey)
                .filterNot { it.matches(item) }
                .toMutableList().apply { add(item) })
                .takeLast(300)
        )
    }

    fun isInWatchNext(item: IptvItem): Boolean {
        return getWatchNextItems().any { it.matches(item) }
    }

    fun isInWatchlist(item: IptvItem): Boolean {
        // Watchlist membership uses matchesServerItem rather than matches, unlike the watch-next
        // check.
        return getWatchlistItems().any { it.matchesServerItem(item) }
    }

    fun addToWatchlist(item: IptvItem, localCatalog: List<IptvItem>, source: String?): IptvItem {
        // An item without a playable URL borrows playback metadata from the first local catalog
        // match, if any.
        val enriched = if (item.hasPlayableUrl()) {
            item
        } else {
            localCatalog.findLocalPlayableMatch(item)?.let { item.mergePlaybackMetadata(it) } ?: item
        }
        // Re-adding keeps the original added time when it is positive; otherwise the current time
        // is used.
        val preservedTimestamp = getWatchlistItems()
            .firstOrNull { existing ->
                existing.matchesServerItem(item) || existing.matchesServerItem(enriched)
            }
            ?.watchlistAddedAtMs
            ?.takeIf { it > 0L }
            ?: System.currentTimeMillis()
        // An explicit source wins; without one, the existing entry's source is kept, and
        // "Watchlist" is the last fallback.
        val preservedSource = source ?: getWatchlistItems()
            .firstOrNull { existing -> existing.matchesServerItem(item) || existing.matchesServerItem(enriched) }
            ?.watchlistSource
            ?: "Watchlist"
        // Watchlist entries carry no playback position or last-watched time.
        val entry = enriched.copy(
            watchlistAddedAtMs = preservedTimestamp,
            watchlistSource = preservedSource,
            positionMs = 0L,
            lastWatchedAtMs = 0L
        )
        val list = getWatchlistItems().toMutableList()
        // Any old entry matching either the raw or the enriched item is removed, so the entry
        // moves to the end rather than being duplicated.
        list.removeAll { it.matchesServerItem(item) || it.matchesServerItem(enriched) }
        list.add(entry)
        saveList(watchlistKey, list)
        return entry
    }

    fun removeFromWatchlist(item: IptvItem) {
        saveList(watchlistKey, getWatchlistItems().filterNot { it.matchesServerItem(item) })
    }

    fun mergeServerWatchlist(serverItems: List<IptvItem>, localCatalog: List<IptvItem>): MutableList<IptvItem> {
        val current = getWatchlistItems()
        val localItems = current.toMutableList()
        serverItems.forEach { serverItem ->
            val matchedLocal = if (serverItem.hasPlayableUrl()) {
                serverItem
            } else {
                localCatalog.findLocalPlayableMatch(serverItem)?.let { serverItem.mergePlaybackMetadata(it) } ?: serverItem
            }
            // Matching is done against the raw server item, not the enriched copy.
            val existingIndex = localItems.indexOfFirst { it.matchesServerItem(serverItem) }
            // Items already on the local watchlist are left untouched
            if (existingIndex < 0) {
                // New entries keep a positive server timestamp and source, falling back to now and
                // "AI Server Watchlist".
                localItems += matchedLocal.copy(
                    watchlistAddedAtMs = matchedLocal.watchlistAddedAtMs.takeIf { it > 0 }
                        ?: System.currentTimeMillis(),
                    watchlistSource = matchedLocal.watchlistSource ?: "AI Server Watchlist"
                )
            }
        }
        // List equality compares element by element, so storage is only rewritten when something
        // was appended.
        if (localItems != current) {
            saveList(watchlistKey, localItems)
        }
        return localItems
    }

    fun syncWatchlist(localCatalog: List<IptvItem>): MutableList<IptvItem> {
        // With an empty catalog nothing can be enriched, so the stored list is returned without a
        // write.
        if (localCatalog.isEmpty()) return getWatchlistItems()
        val current = getWatchlistItems()
        var changed = false
        val updated = current.map { item ->
            if (item.hasPlayableUrl()) return@map item
            val local = localCatalog.findLocalPlayableMatch(item) ?: return@map item
            changed = true
            // Catalog metadata is merged in, then the copy restores the entry's own progress,
            // watchlist and count fields so they are not overwritten by catalog values.
            item.mergePlaybackMetadata(local).copy(
                durationMs = item.durationMs,
                positionMs = item.positionMs,
                lastWatchedAtMs = item.lastWatchedAtMs,
                watchlistAddedAtMs = item.watchlistAddedAtMs,
                watchlistSource = item.watchlistSource,
                watchedCount = item.watchedCount,
                completed = item.completed
            )
        }
        // A later entry replaces any earlier one it matches
        val deduped = mutableListOf<IptvItem>()
        for (item in updated) {
            // A duplicate removes the earlier copy and re-adds at the later position, e.g. [A, B,
            // A'] with A' matching A becomes [B, A'].
            deduped.removeAll { it.matchesServerItem(item) }
            deduped.add(item)
        }
        // Saved when any entry was enriched or duplicates were dropped; otherwise storage is left
        // as is.
        if (changed || deduped.size != updated.size) saveList(watchlistKey, deduped)
        return deduped
    }

    fun removeFromWatchNext(item: IptvItem) {
        saveList(watchNextKey, getWatchNextItems().filterNot { it.matches(item) })
    }

    fun addToWatchNext(item: IptvItem) {
        // The item moves to the front; the list is capped at 50, so the oldest entries at the tail
        // fall off.
        val list = getWatchNextItems().filterNot { it.matches(item) }.toMutableList()
        list.add(0, item)
        saveList(watchNextKey, list.take(50))
    }

    fun applyProgress(item: IptvItem): IptvItem {
        val snapshots = getProgressSnapshots()
        // Lookup tries the stable key first, then the episode identity; with no snapshot the item
        // comes back unchanged.
        val snapshot = snapshots.firstOrNull { it.stableKey == item.stableKey }
            ?: item.episodeIdentityKey?.let { key -> snapshots.firstOrNull { it.episodeIdentityKey == key } }
            ?: return item
        // Duration and watch count take the larger value, while position always comes from the
        // snapshot, even if it is lower than the item's.
        return item.copy(
            durationMs = maxOf(item.durationMs, snapshot.durationMs).coerceAtLeast(0L),
            positionMs = snapshot.positionMs.coerceAtLeast(0L),
            lastWatchedAtMs = maxOf(item.lastWatchedAtMs, snapshot.lastWatchedAtMs),
            watchedCount = maxOf(item.watchedCount, snapshot.watchedCount),
            completed = item.completed || snapshot.completed
        )
    }

    /**
     * Sections reuse the getters, so exported progress, episodes and history carry the same
     * filters and caps (40, 30, 200) as the screens.
     */
    fun buildSnapshotJson(userId: String, deviceName: String?): JSONObject {
        val profile = profileStore.getCurrentProfile()
        return JSONObject()
            .put("eventId", UUID.randomUUID().toString())
            .put("userId", userId)
            .put("profileId", PreferencesStore.profileKey(profile, deviceName))
            .put("generatedAt", System.currentTimeMillis())
            .put("watchlist", JSONArray().also { array -> getWatchlistItems().forEach { array.put(it.toJsonForExport()) } })
            .put("watchNext", JSONArray().also { array -> getWatchNextItems().forEach { array.put(it.toJsonForExport()) } })
            .put("progress", JSONArray().also { array -> getContinueWatching().forEach { array.put(it.toJsonForExport()) } })
            .put("finishEpisodes", JSONArray().also { array -> getContinueEpisodes().forEach { array.put(it.toJsonForExport()) } })
            .put("history", JSONArray().also { array -> getRecentHistory().forEach { array.put(it.toJsonForExport()) } })
    }

    fun buildEventJson(
        userId: String,
        item: IptvItem,
        positionMs: Long,
        durationMs: Long,
        deviceName: String?
    ): JSONObject {
        val profile = profileStore.getCurrentProfile()
        // Same 90 percent threshold as recordProgress: duration 1,000 and position 900 gives
        // "complete"; a non-positive duration is always "progress".
        val eventType = if (durationMs <= 0) {
            "progress"
        } else if (positionMs >= durationMs * 0.90) {
            "complete"
        } else {
            "progress"
        }
        return JSONObject()
            .put("eventId", UUID.randomUUID().toString())
            .put("userId", userId)
            .put("profileId", PreferencesStore.profileKey(profile, deviceName))
            .put("eventType", eventType)
            .put("item", item.toJsonForExport())
            .put("positionMs", positionMs)
            .put("durationMs", durationMs)
            .put("createdAt", System.currentTimeMillis())
    }

    fun setRating(item: IptvItem, rating: Int) {
        // Out-of-range ratings are clamped, e.g. 5 becomes 1; zero clears the rating instead of
        // storing it.
        val clamped = rating.coerceIn(-1, 1)
        val ratings = loadRatings().toMutableMap()
        // Ratings are keyed by stable key only, so episodes sharing an identity key but not a
        // stable key are rated separately.
        if (clamped == 0) ratings.remove(item.stableKey) else ratings[item.stableKey] = clamped
        prefs.edit().putString(
            "${profileStore.getCurrentProfile().id}_ratings",
            JSONObject(ratings as Map<*, *>).toString()
        ).apply()
    }

    /**
     * Unrated items report 0.
     */
    fun getRating(item: IptvItem): Int = loadRatings()[item.stableKey] ?: 0

    fun updateEntry(bucket: String, stableKey: String, positionMs: Long?, durationMs: Long?, completed: Boolean?, watchedCount: Int?): IptvItem? {
        // Unknown bucket names yield null without touching storage.
        val listKey = when (bucket) {
            "history" -> historyKey
            "live" -> liveHistoryKey
            "progress" -> progressKey
            "watchNext" -> watchNextKey
            "watchlist" -> watchlistKey
            else -> return null
        }
        val items = readItems(listKey).toMutableList()
        // Only the first entry with that stable key is edited; episode identity is not consulted
        // here.
        val index = items.indexOfFirst { it.stableKey == stableKey }
        if (index < 0) return null
        val current = items[index]
        // Null arguments keep the stored value, and negative durations, positions and counts are
        // clamped to zero.
        val safeDuration = (durationMs ?: current.durationMs).coerceAtLeast(0L)
        val safePosition = (positionMs ?: current.positionMs).coerceAtLeast(0L)
        val updated = current.copy(
            durationMs = safeDuration,
            positionMs = safePosition,
            lastWatchedAtMs = System.currentTimeMillis(),
            watchedCount = watchedCount?.coerceAtLeast(0) ?: current.watchedCount,
            completed = completed ?: current.completed
        )
        items[index] = updated
        saveList(listKey, items)
        return updated
    }

    fun removeEntry(bucket: String, stableKey: String): Boolean {
        val listKey = when (bucket) {
            "history" -> historyKey
            "live" -> liveHistoryKey
            "progress" -> progressKey
            "watchNext" -> watchNextKey
            "watchlist" -> watchlistKey
            else -> return false
        }
        val items = readItems(listKey)
        val updated = items.filterNot { it.stableKey == stableKey }
        // Returns false both for an unknown bucket and when no entry had that stable key.
        if (updated.size == items.size) return false
        saveList(listKey, updated)
        return true
    }

    fun findExisting(item: IptvItem): IptvItem? {
        // Searches progress, live and history together and returns the maximum match under
        // ItemComparator, or null when nothing matches.
        val all = readItems(progressKey) + readItems(liveHistoryKey) + readItems(historyKey)
        return all.filter { it.matches(item) }
            .maxWithOrNull(ItemComparator(SortComparator(22), 14))
    }

    fun saveList(key: String, items: List<IptvItem>) {
        memoryCache[key] = items.toMutableList()
        // apply() writes to disk asynchronously, but SharedPreferences updates its in-memory copy
        // at once, so an immediate readItems sees the new list.
        prefs.edit().putString(key, JSONArray(items.map { item -> item.toJson() }).toString()).apply()
    }

    fun readItems(key: String): MutableList<IptvItem> {
        // A missing key parses as an empty array; stored text that is not a JSON array makes
        // JSONArray throw JSONException.
        val array = JSONArray(prefs.getString(key, "[]") ?: "[]")
        return buildList {
            for (index in 0 until array.length()) {
                // Elements that are not JSON objects are skipped rather than failing the read.
                array.optJSONObject(index)?.let { add(it.toIptvItem()) }
            }
        }.toMutableList()
    }

    fun loadRatings(): MutableMap<String, Int> {
        val objectValue = JSONObject(prefs.getString("${profileStore.getCurrentProfile().id}_ratings", "{}") ?: "{}")
        return buildMap {
            for (key in objectValue.keys()) {
                // Non-integer values read as 0 and, like any value other than -1 or 1, are dropped
                // from the map.
                val value = objectValue.optInt(key, 0)
                if (value == -1 || value == 1) put(key, value)
            }
        }.toMutableMap()
    }

    companion object {
        /**
         * Two items match on equal stable keys, or on equal episode identity keys when the
         * receiver's is not null; two null identity keys do not count as a match.
         */
        fun IptvItem.matches(other: IptvItem): Boolean {
            return stableKey == other.stableKey ||
                episodeIdentityKey != null && episodeIdentityKey == other.episodeIdentityKey
        }
    }
}
