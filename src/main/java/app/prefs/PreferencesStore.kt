/*
 * Persists app state in one SharedPreferences file chosen by the constructor index: IPTV and sync
 * credentials, user profiles and the current profile, per-profile browse filters and taste
 * sessions, home-row toggles, a session token, a pairing code and per-profile histories of
 * discovery decisions. Values are kept as plain keys, as keys prefixed with a profile id, or as
 * JSON text that the load methods parse, usually falling back to defaults for missing or unknown
 * entries. Several readers create and persist a value on first use (user id, session token,
 * pairing code, default profile), so a read can also write. Decision history is rewritten whole on
 * every change. The @Synchronized methods and the companion helpers that lock on the store share
 * that instance's monitor, so their read-modify-write cycles on history and sequence counters do
 * not interleave with each other.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import app.browse.AddedDateRange
import app.browse.BrowseFilters
import app.browse.HomeRow
import app.browse.PlaylistSession
import app.browse.QualityTier
import app.browse.SortOrder
import app.browse.SourceFilter
import app.browse.WatchedState
import app.hub.BaseUrlResolver
import app.json.putJsonValue
import app.media.PlaybackHelper
import app.taste.readStringList
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.UserProfile
import discovery.DecisionAction
import discovery.DiscoveryCandidate
import discovery.DiscoveryDecision
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * No method checks that it suits the chosen file. Every method works on the same prefs whatever
 * the index, so, for example, calling loadProfiles on the index-3 store seeds profile data into
 * that file.
 */
class PreferencesStore(
    context: Context,
    prefIndex: Int,
) {

    /**
     * Indexes 4 and 7 come from SecurePreferences rather than getSharedPreferences. Any index
     * outside 1..7 falls through to iptv_compliance. Every method reads and writes only this one file.
     */
    @JvmField
    val prefs: SharedPreferences = when (prefIndex) {
            1 -> context.applicationContext.getSharedPreferences("social_terms", Context.MODE_PRIVATE)
            2 -> context.applicationContext.getSharedPreferences("discovery_decisions", Context.MODE_PRIVATE)
            3 -> context.applicationContext.getSharedPreferences("browse_preferences", Context.MODE_PRIVATE)
            4 -> {
                val appContext = context.applicationContext
                val preferences = SecurePreferences.open(appContext, "iptv_credentials_secure")
                // Runs on every construction with index 4, so building this store can also move
                // legacy data into the secure file before any read.
                SecurePreferences.migrateLegacy(appContext, "iptv_credentials", preferences)
                preferences
            }
            5 -> context.applicationContext.getSharedPreferences("profile_home_settings", Context.MODE_PRIVATE)
            6 -> context.applicationContext.getSharedPreferences("profiles", Context.MODE_PRIVATE)
            7 -> SecurePreferences.open(context.applicationContext, "local_web_access")
            else -> context.applicationContext.getSharedPreferences("iptv_compliance", Context.MODE_PRIVATE)
        }

    fun getCredentials(): IptvCredentials? {
        val credentials = loadCredentials()
        // Only the three playlist fields are required here. A record holding only sync or token
        // fields comes back from loadCredentials but is null here.
        return credentials?.takeIf {
            it.serverUrl.isNotBlank() && it.username.isNotBlank() && it.password.isNotBlank()
        }
    }

    fun loadCredentials(): IptvCredentials? {
        // Blank stored strings are turned into null so that the all-blank check below treats them
        // the same as absent keys.
        val legacyServerUrl = prefs.getString(KEY_SERVER_URL, null)?.takeIf { it.isNotBlank() }
        val legacyUsername = prefs.getString(KEY_USERNAME, null)?.takeIf { it.isNotBlank() }
        val legacyPassword = prefs.getString(KEY_PASSWORD, null)?.takeIf { it.isNotBlank() }
        val rawSyncServerUrl = prefs.getString(KEY_SYNC_SERVER_URL, null)
        // A stored but blank sync URL maps to the default server. A non-blank one goes through the
        // resolver, which may return null.
        val resolvedSyncServerUrl = rawSyncServerUrl?.let { stored ->
            if (stored.isBlank()) DEFAULT_SERVER_URL else BaseUrlResolver.resolveBaseUrl(stored)
        }
        val syncServerUrl = if (resolvedSyncServerUrl != null) {
            // Writes the resolved form back so later reads skip the rewrite. For example, a stored
            // value that resolves to a different string is replaced once here.
            if (rawSyncServerUrl != resolvedSyncServerUrl) {
                prefs.edit { putString(KEY_SYNC_SERVER_URL, resolvedSyncServerUrl) }
            }
            resolvedSyncServerUrl
        } else {
            rawSyncServerUrl?.let(::normalizeServerUrl)?.takeIf { it.isNotBlank() }
        }
        val syncServerUsername = prefs.getString(KEY_SYNC_SERVER_USERNAME, null)?.takeIf { it.isNotBlank() }
        val syncServerPassword = prefs.getString(KEY_SYNC_SERVER_PASSWORD, null)?.takeIf { it.isNotBlank() }
        val syncServerToken = prefs.getString(KEY_SYNC_SERVER_TOKEN, null)?.takeIf { it.isNotBlank() }
        val traktClientId = prefs.getString(KEY_TRAKT_CLIENT_ID, null)?.takeIf { it.isNotBlank() }
        val traktClientSecret = prefs.getString(KEY_TRAKT_CLIENT_SECRET, null)?.takeIf { it.isNotBlank() }
        val traktAccessToken = prefs.getString(KEY_TRAKT_ACCESS_TOKEN, null)?.takeIf { it.isNotBlank() }
        val traktRefreshToken = prefs.getString(KEY_TRAKT_REFRESH_TOKEN, null)?.takeIf { it.isNotBlank() }
        // Called before the emptiness check, so even a read that returns null may create and
        // persist a new user id.
        val userId = userId()
        // The user id is left out of this check, because it always exists and would otherwise make
        // every store look configured.
        if (
            listOf(
                legacyServerUrl,
                legacyUsername,
                legacyPassword,
                syncServerUrl,
                syncServerUsername,
                syncServerPassword,
                syncServerToken,
                traktClientId,
                traktClientSecret,
                traktAccessToken,
                traktRefreshToken
            ).all { it.isNullOrBlank() }
        ) {
            return null
        }
        return IptvCredentials(
            serverUrl = legacyServerUrl.orEmpty(),
            username = legacyUsername.orEmpty(),
            password = legacyPassword.orEmpty(),
            syncServerUrl = syncServerUrl,
            syncServerUsername = syncServerUsername,
            syncServerPassword = syncServerPassword,
            syncServerToken = syncServerToken,
            traktClientId = traktClientId,
            traktClientSecret = traktClientSecret,
            traktAccessToken = traktAccessToken,
            traktRefreshToken = traktRefreshToken,
            userId = userId,
        )
    }

    /**
     * Every optional field is written with putOrRemove, so saving a blank or null value deletes
     * its key rather than storing an empty string.
     */
    fun saveCredentials(credentials: IptvCredentials) {
        prefs.edit {
            // The playlist server falls back to plain http when no scheme is given.
            val normalizedServerUrl = credentials.serverUrl.takeIf { it.isNotBlank() }?.let { url ->
                val trimmed = url.trim().trimEnd('/')
                when {
                    trimmed.isBlank() -> ""
                    !trimmed.startsWith("http://") && !trimmed.startsWith("https://") -> "http://$trimmed"
                    else -> trimmed
                }
            }
            putOrRemove(KEY_SERVER_URL, normalizedServerUrl)
            putOrRemove(KEY_USERNAME, credentials.username.takeIf { it.isNotBlank() })
            putOrRemove(KEY_PASSWORD, credentials.password.takeIf { it.isNotBlank() })
            putOrRemove(KEY_SYNC_SERVER_URL, credentials.syncServerUrl?.takeIf { it.isNotBlank() }?.let(::normalizeServerUrl))
            putOrRemove(KEY_SYNC_SERVER_USERNAME, credentials.syncServerUsername?.takeIf { it.isNotBlank() })
            putOrRemove(KEY_SYNC_SERVER_PASSWORD, credentials.syncServerPassword?.takeIf { it.isNotBlank() })
            putOrRemove(KEY_SYNC_SERVER_TOKEN, credentials.syncServerToken?.takeIf { it.isNotBlank() })
            putOrRemove(KEY_TRAKT_CLIENT_ID, credentials.traktClientId?.takeIf { it.isNotBlank() })
            putOrRemove(KEY_TRAKT_CLIENT_SECRET, credentials.traktClientSecret?.takeIf { it.isNotBlank() })
            putOrRemove(KEY_TRAKT_ACCESS_TOKEN, credentials.traktAccessToken?.takeIf { it.isNotBlank() })
            putOrRemove(KEY_TRAKT_REFRESH_TOKEN, credentials.traktRefreshToken?.takeIf { it.isNotBlank() })
            // A blank incoming userId keeps the stored id, or creates one, so saving never clears
            // the identity.
            putString(KEY_USER_ID, credentials.userId.ifBlank { userId() })
        }
    }

    fun loadProfiles(): List<UserProfile> {
        val raw = prefs.getString(KEY_PROFILES, null)
        // The first read on an empty store seeds one default profile, persists it and makes it
        // current.
        if (raw.isNullOrBlank()) {
            val defaults = listOf(UserProfile("default", "Sam"))
            saveProfiles(defaults)
            setCurrentProfile(defaults.last())
            return defaults
        }
        val array = JSONArray(raw)
        val profiles = mutableListOf<UserProfile>()
        for (i in 0 until array.length()) {
            // Entries that are not JSON objects are skipped silently.
            val obj = array.optJSONObject(i) ?: continue
            // A missing id is replaced by a new random UUID on each load. A missing name becomes
            // "Profile". Blank, null or literal "null" server fields become null.
            profiles += UserProfile(
                id = obj.optString("id", UUID.randomUUID().toString()),
                name = obj.optString("name", "Profile"),
                isKidsProfile = obj.optBoolean("isKidsProfile", false),
                serverProfileId = obj.optNonBlankString("serverProfileId"),
                serverUsername = obj.optNonBlankString("serverUsername")
            )
        }
        // If every entry was skipped, a default profile is returned without being saved. The
        // result is therefore never empty, which getCurrentProfile relies on when it calls last().
        return profiles.ifEmpty { listOf(UserProfile("default", "Sam")) }
    }

    fun loadFilters(profileId: String): BrowseFilters {
        // All filter keys share the prefix "filter_<profileId>_". For example, profile "p1" stores
        // its sort under "filter_p1_sort".
        val prefix = "$KEY_FILTER_PREFIX${profileId}_"
        val quality = prefs.getString(prefix + "quality", null)
        val source = prefs.getString(prefix + "source", null)
        val addedDate = prefs.getString(prefix + "added_date", null)
        val sort = prefs.getString(prefix + "sort", null)
        // getInt needs a default, so the contains check plus "> 0" turn a missing or non-positive
        // year into null. An unknown or missing enum name falls back to ALL, ANY or NAME.
        return BrowseFilters(
            prefs.getString(prefix + "rating", null)?.toDoubleOrNull(),
            prefs.getInt(prefix + "start_year", 0).takeIf { prefs.contains(prefix + "start_year") && it > 0 },
            prefs.getInt(prefix + "end_year", 0).takeIf { prefs.contains(prefix + "end_year") && it > 0 },
            prefs.getStringSet(prefix + "genres", emptySet()).orEmpty().toSortedSet(),
            prefs.getBoolean(prefix + "playable", false),
            WatchedState.entries.firstOrNull { it.name == prefs.getString(prefix + "watched", null) } ?: WatchedState.ALL,
            QualityTier.entries.firstOrNull { it.name == quality } ?: QualityTier.ALL,
            SourceFilter.entries.firstOrNull { it.name == source } ?: SourceFilter.ALL,
            AddedDateRange.entries.firstOrNull { it.name == addedDate } ?: AddedDateRange.ANY,
            SortOrder.entries.firstOrNull { it.name == sort } ?: SortOrder.NAME,
        ).normalized()
    }

    fun saveFilters(profileId: String, filters: BrowseFilters) {
        val normalized = filters.normalized()
        prefs.edit {
            val prefix = "$KEY_FILTER_PREFIX${profileId}_"
            if (normalized.minimumRating == null) remove(prefix + "rating") else putString(prefix + "rating", normalized.minimumRating.toString())
            if (normalized.startYear == null) remove(prefix + "start_year") else putInt(prefix + "start_year", normalized.startYear)
            if (normalized.endYear == null) remove(prefix + "end_year") else putInt(prefix + "end_year", normalized.endYear)
            // Genres, flags and enum names are always written, so loadFilters only falls back to
            // defaults for these fields when the profile has never been saved.
            putStringSet(prefix + "genres", normalized.genres)
                .putBoolean(prefix + "playable", normalized.playableOnly)
                .putString(prefix + "watched", normalized.watched.name)
                .putString(prefix + "quality", normalized.quality.name)
                .putString(prefix + "source", normalized.source.name)
                .putString(prefix + "added_date", normalized.addedDate.name)
                .putString(prefix + "sort", normalized.sort.name)
        }
    }

    fun getCurrentProfile(): UserProfile {
        val profiles = loadProfiles()
        val currentId = prefs.getString(KEY_CURRENT_PROFILE_ID, null)
        // An unset or stale current id falls back to the last profile in the stored list.
        return profiles.firstOrNull { it.id == currentId } ?: profiles.last()
    }

    fun saveProfiles(profiles: List<UserProfile>) {
        // Null server fields are written as JSON null, which optNonBlankString turns back into
        // null on load.
        val array = JSONArray(profiles.map {
            JSONObject()
                .put("id", it.id)
                .put("name", it.name)
                .put("isKidsProfile", it.isKidsProfile)
                .put("serverProfileId", it.serverProfileId ?: JSONObject.NULL)
                .put("serverUsername", it.serverUsername ?: JSONObject.NULL)
        })
        prefs.edit { putString(KEY_PROFILES, array.toString()) }
    }

    fun setCurrentProfile(profile: UserProfile) {
        prefs.edit { putString(KEY_CURRENT_PROFILE_ID, profile.id) }
    }

    /**
     * Created lazily and then reused for the life of the stored data.
     */
    fun sessionToken(): String {
        val existing = prefs.getString(KEY_SESSION_TOKEN, null)?.takeIf { it.isNotBlank() }
        if (existing != null) return existing
        // 32 random bytes in URL-safe Base64 with no padding give a 43-character token.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP).also {
            prefs.edit { putString(KEY_SESSION_TOKEN, it) }
        }
    }

    fun pairingCode(): String {
        val existing = prefs.getString(KEY_PAIRING_CODE, null)?.takeIf { it.isNotBlank() }
        if (existing != null) return existing
        // This 32-symbol alphabet has no I, O, 0 or 1. Eight picks give 32^8, about 1.1 trillion,
        // possible codes. The code is persisted and reused once created.
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        return SecureRandom().let { random -> (1..8).joinToString("") { alphabet[random.nextInt(alphabet.length)].toString() } }.also {
            prefs.edit { putString(KEY_PAIRING_CODE, it) }
        }
    }

    fun loadTasteProfile(profileId: String): PlaylistSession {
        val normalizedId = profileId.trim()
        // Ids are trimmed, so " p1 " and "p1" read and write the same entry.
        if (normalizedId.isBlank()) return PlaylistSession()
        // All profiles' taste sessions live in one JSON object keyed by profile id. A missing key
        // or unreadable JSON gives an empty session.
        val profile = loadTasteJson()?.optJSONObject(normalizedId) ?: return PlaylistSession()
        return PlaylistSession(
            genres = readStringList("genres", profile),
            moods = readStringList("moods", profile),
            pacing = readStringList("pacing", profile),
            favoriteTitles = readStringList("favoriteTitles", profile),
            completed = profile.optBoolean("completed", false),
            skipped = profile.optBoolean("skipped", false),
            updatedAtMs = profile.optLong("updatedAtMs", 0L),
        ).normalized()
    }

    fun saveTasteProfile(profileId: String, session: PlaylistSession) {
        val normalizedId = profileId.trim()
        if (normalizedId.isBlank()) return
        // A zero or negative updatedAtMs is replaced by the current time, and the copy is
        // normalized again after that change.
        val normalizedSession = session.normalized()
            .copy(updatedAtMs = session.updatedAtMs.takeIf { it > 0L } ?: System.currentTimeMillis())
            .normalized()
        // Read-modify-write of the whole shared object. If the stored JSON is unreadable,
        // loadTasteJson returns null and this write replaces it with a fresh object holding only
        // this profile.
        val profiles = loadTasteJson() ?: JSONObject()
        profiles.put(
            normalizedId,
            JSONObject()
                .put("genres", JSONArray(normalizedSession.genres))
                .put("moods", JSONArray(normalizedSession.moods))
                .put("pacing", JSONArray(normalizedSession.pacing))
                .put("favoriteTitles", JSONArray(normalizedSession.favoriteTitles))
                .put("completed", normalizedSession.completed)
                .put("skipped", normalizedSession.skipped)
                .put("updatedAtMs", normalizedSession.updatedAtMs)
        )
        prefs.edit { putString(KEY_PROFILE_TASTE, profiles.toString()) }
    }

    /**
     * Created on first read and persisted. loadCredentials and saveCredentials both rely on it
     * never being blank.
     */
    fun userId(): String {
        val existing = prefs.getString(KEY_USER_ID, null)?.takeIf { it.isNotBlank() }
        if (existing != null) return existing
        return UUID.randomUUID().toString().also {
            prefs.edit { putString(KEY_USER_ID, it) }
        }
    }

    /**
     * Replaces any earlier entry with the same eventId, orders by createdAt then sequence and keeps
     * the last 500.
     */
    @Synchronized
    fun saveDecision(decision: DiscoveryDecision) {
        // History is per profile. An incoming decision with an existing id replaces the older one
        // before sorting, so re-saving a decision does not duplicate it.
        val history = loadHistory(decision.profileId)
            .filterNot { prior -> prior.id == decision.id }
            .plus(decision)
            .sortedWith(compareBy<DiscoveryDecision>({ prior -> prior.createdAt }, { prior -> prior.sequence }))
            .takeLast(500)
        // Overwrites the entire stored array for the profile.
        saveHistory(decision.profileId, history)
    }

    fun updateProfileServerLink(profileId: String, serverProfileId: String, serverUsername: String) {
        val profiles = loadProfiles().map {
            if (it.id == profileId) {
                // Blank server values clear the link by storing null.
                it.copy(
                    serverProfileId = serverProfileId.takeIf { value -> value.isNotBlank() },
                    serverUsername = serverUsername.takeIf { value -> value.isNotBlank() }
                )
            } else {
                it
            }
        }
        // Saves only when the target profile now holds the given serverProfileId. If no profile
        // has that id, nothing is written.
        if (profiles.any { it.id == profileId && it.serverProfileId == serverProfileId }) saveProfiles(profiles)
    }

    /**
     * Sorted newest first by createdAt. The limit is clamped, so 0 returns at most 1 entry and
     * 1000 returns at most 500.
     */
    @Synchronized
    fun recentDecisions(profileId: String, limit: Int): List<DiscoveryDecision> =
        loadHistory(profileId).sortedByDescending { it.createdAt }.take(limit.coerceIn(1, 500))

    /**
     * Key is "<profileId>_<ROW_NAME>". Rows with no stored value count as enabled.
     */
    fun isRowEnabled(profileId: String, row: HomeRow): Boolean =
        prefs.getBoolean("${profileId}_${row.name}", true)

    fun latestDecisionsByKey(profileId: String): LinkedHashMap<String, DiscoveryDecision> {
        val latest = linkedMapOf<String, DiscoveryDecision>()
        // Walking oldest to newest lets a later qualifying decision overwrite an earlier one for
        // the same stableKey. The LinkedHashMap keeps each key at the position of its first
        // insertion.
        loadHistory(profileId).sortedBy { it.createdAt }.forEach { decision ->
            // Only the actions at these ordinals count toward an item's latest state.
            when (decision.action.ordinal) {
                2, 3, 10, 11 -> latest[decision.stableKey] = decision

                else -> Unit
            }
        }
        return latest
    }

    @Synchronized
    fun markDecisionShown(profileId: String, eventId: String) {
        // The whole history is rewritten with syncedAt set to now on the entry whose id matches.
        // An unknown id rewrites the history unchanged.
        saveHistory(
            profileId,
            loadHistory(profileId).map { decision ->
                if (decision.id == eventId) DiscoveryDecision.withSyncedAt(decision, System.currentTimeMillis()) else decision
            }
        )
    }

    /**
     * Absent keys, JSON null, blank text and the literal string "null" all become null, which
     * matches how saveProfiles writes missing server fields.
     */
    fun JSONObject.optNonBlankString(name: String): String? =
        if (has(name) && !isNull(name)) {
            optString(name).trim().takeIf { it.isNotBlank() && it != "null" }
        } else {
            null
        }

    fun loadHistory(profileId: String): ArrayList<DiscoveryDecision> {
        // A stored value that cannot be parsed yields an empty history instead of throwing.
        val array = runCatching { JSONArray(prefs.getString("history_$profileId", "[]") ?: "[]") }.getOrDefault(JSONArray())
        return (0 until array.length()).mapNotNull { index ->
            val item = array.optJSONObject(index) ?: return@mapNotNull null
            // Actions are matched by their value field, not by enum name. Entries with an unknown
            // or missing action are dropped.
            val action = DecisionAction.entries.firstOrNull { it.value == item.optString("action") } ?: return@mapNotNull null
            // A missing id falls back to eventId and then to a new random UUID. Score, expiresAt
            // and syncedAt are null unless present and non-null, because optDouble and optLong
            // would otherwise yield NaN or 0.
            DiscoveryDecision(
                item.optString("id", item.optString("eventId", UUID.randomUUID().toString())),
                item.optString("profileId", profileId),
                item.optString("stableKey", ""),
                action,
                item.optString("surface", "android_tv_discovery_deck"),
                item.optString("sessionId", "local"),
                item.optInt("position", 0),
                item.optString("recommendationId", null),
                item.optString("impressionId", null),
                item.optDouble("score").takeIf { item.has("score") && !item.isNull("score") },
                item.optString("reasonShown", null),
                item.optLong("createdAt", 0L),
                item.optLong("expiresAt").takeIf { item.has("expiresAt") && !item.isNull("expiresAt") },
                item.optLong("syncedAt").takeIf { item.has("syncedAt") && !item.isNull("syncedAt") },
                item.optString("metadataSnapshot", null),
                item.optLong("sequence", 0L)
            )
        }.toCollection(ArrayList())
    }

    fun saveHistory(profileId: String, decisions: List<DiscoveryDecision>) {
        prefs.edit {
            putString(
                "history_$profileId",
                JSONArray(decisions.map { it.toJson() }).toString()
            )
        }
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a JSON object.
     */
    fun loadTasteJson(): JSONObject? {
        val raw = prefs.getString(KEY_PROFILE_TASTE, null) ?: return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    companion object {
        private const val DEFAULT_SERVER_URL = "https://sync.example"
        private const val KEY_SERVER_URL = "serverUrl"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_SYNC_SERVER_URL = "syncServerUrl"
        private const val KEY_SYNC_SERVER_USERNAME = "syncServerUsername"
        private const val KEY_SYNC_SERVER_PASSWORD = "syncServerPassword"
        private const val KEY_SYNC_SERVER_TOKEN = "syncServerToken"
        private const val KEY_TRAKT_CLIENT_ID = "traktClientId"
        private const val KEY_TRAKT_CLIENT_SECRET = "traktClientSecret"
        private const val KEY_TRAKT_ACCESS_TOKEN = "traktAccessToken"
        private const val KEY_TRAKT_REFRESH_TOKEN = "traktRefreshToken"
        private const val KEY_PROFILE_TASTE = "profileTastePreferences"
        private const val KEY_USER_ID = "userId"
        private const val KEY_PROFILES = "profiles"
        private const val KEY_CURRENT_PROFILE_ID = "currentProfileId"
        private const val KEY_SESSION_TOKEN = "session_token"
        private const val KEY_PAIRING_CODE = "pairing_code"
        private const val KEY_FILTER_PREFIX = "filter_"

        /**
         * The stable key is lowercased and each run of characters outside a-z and 0-9 collapses
         * into one underscore. For example, "Star Wars: IV" becomes "star_wars_iv".
         */
        fun positionKey(profileId: String, sessionId: String, stableKey: String): String =
            "position_${profileId}_${sessionId}_${Pattern.compile("[^a-z0-9]+").matcher(stableKey.lowercase(Locale.ROOT)).replaceAll("_")}"

        /**
         * The full SHA-256 hex string is 64 characters. Only the first 40 (20 bytes) are returned.
         */
        fun sha256Hex(value: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02x".format(it) }.take(40)
        }

        @JvmStatic
        fun profileKey(profile: UserProfile, serverUsername: String?): String {
            val accountUser = serverUsername?.trim()?.takeIf { it.isNotBlank() }
            return when {
                // A linked server profile id wins when no account user is given, or when the
                // profile's stored server username matches it case-insensitively. For example,
                // serverProfileId "p9" with serverUsername "User1" and account user "user1" gives
                // "p9".
                !profile.serverProfileId.isNullOrBlank() && (accountUser == null || profile.serverUsername.equals(accountUser, true)) -> {
                    profile.serverProfileId ?: ""
                }

                // With an account user that does not match, or no server id, the key is scoped as
                // "<accountUser>:<profile.id>". With neither, it is just the local id.
                accountUser != null -> "$accountUser:${profile.id}"
                else -> profile.id
            }
        }

        // Where the library screens remember the focused position per profile, mode and category.
        @JvmStatic
        fun selectionKey(profileId: String, mode: String, category: String?): String =
            "selection_${profileId}_${mode}_${category.orEmpty()}"

        @JvmStatic
        fun acceptedKey(serverUrl: String, serverUsername: String?): String {
            val normalized = serverUrl.trim().trimEnd('/').lowercase(Locale.ROOT)
            val username = serverUsername.orEmpty().trim().lowercase(Locale.ROOT)
            val digest = MessageDigest.getInstance("SHA-256")
                .digest("$normalized|$username".toByteArray(Charsets.UTF_8))
            // Keeps the first 16 bytes of the digest as 32 hex characters after the "accepted_"
            // prefix.
            return "accepted_${digest.joinToString("") { "%02x".format(it) }.take(32)}"
        }

        /**
         * Blank counts like null here, so a whitespace-only value removes the key.
         */
        fun SharedPreferences.Editor.putOrRemove(key: String, value: String?): SharedPreferences.Editor =
            if (value.isNullOrBlank()) remove(key) else putString(key, value)

        fun normalizeServerUrl(value: String): String {
            val resolved = BaseUrlResolver.resolveBaseUrl(value)
            if (resolved != null) return resolved

            val normalized = value.trim().trimEnd('/')
            if (normalized.isBlank()) return ""
            return when {
                normalized.startsWith("http://", ignoreCase = true) -> normalized
                normalized.startsWith("https://", ignoreCase = true) -> normalized
                else -> "https://$normalized"
            }
        }

        /**
         * Uses the latest counted decision per key. A NOT_TONIGHT whose expiresAt is null is
         * treated as 0, so it is already expired and excluded.
         */
        fun notTonightKeys(store: PreferencesStore, profileId: String): Set<String> {
            val now = System.currentTimeMillis()
            return store.latestDecisionsByKey(profileId)
                .filter { (key, decision) ->
                    key.isNotBlank() && decision.action == DecisionAction.NOT_TONIGHT && (decision.expiresAt ?: 0L) > now
                }
                .keys
        }

        fun recentlyDismissedIds(store: PreferencesStore, profileId: String): Set<String> {
            // 72 hours is 259,200,000 ms. Computed before taking the lock, while "now" below is
            // read inside it.
            val cutoff = System.currentTimeMillis() - 72L * 60L * 60L * 1000L
            return synchronized(store) {
                val now = System.currentTimeMillis()
                val latest = LinkedHashMap<String, DiscoveryDecision>()
                // A decision counts if it is from the last 72 hours, or if it is an ABANDONED one
                // whose expiry is still in the future. Those are replayed oldest first so the
                // newest decision per key decides.
                store.loadHistory(profileId)
                    .filter { decision ->
                        decision.stableKey.isNotBlank() && (decision.createdAt >= cutoff ||
                            (decision.action == DecisionAction.ABANDONED && (decision.expiresAt ?: 0L) > now))
                    }
                    .sortedBy { it.createdAt }
                    .forEach { decision ->
                        // Ordinals 0..8 mark an item as dismissed, 9..12 clear it again.
                        when (decision.action.ordinal) {
                            in 0..8 -> latest[decision.stableKey] = decision
                            in 9..12 -> latest.remove(decision.stableKey)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                // Returns the key view of a map local to this call, in order of each key's latest
                // insertion.
                latest.keys
            }
        }

        /**
         * Reads back the "item" object that recordDecision writes into the snapshot. A missing
         * snapshot, bad JSON or a failed parse all give null.
         */
        fun decisionToItem(decision: DiscoveryDecision): IptvItem? {
            val snapshot = decision.metadataSnapshot ?: return null
            return runCatching {
                JSONObject(snapshot).optJSONObject("item")?.let(PlaybackHelper::fromJson)
            }.getOrNull()
        }

        @JvmStatic
        fun recordDecision(
            store: PreferencesStore,
            profileId: String,
            candidate: DiscoveryCandidate,
            action: DecisionAction,
            sessionId: String,
            position: Int,
            surface: String = "android_tv_discovery_deck",
            expiresAt: Long? = null,
        ): DiscoveryDecision = synchronized(store) {
            val prefs = store.prefs
            // Sequences count per profile and session. The first decision in a new session gets 1,
            // and the counter is persisted before the decision is built.
            val sequenceKey = "sequence_${profileId}_${sessionId}"
            val sequence = prefs.getLong(sequenceKey, 0L) + 1L
            prefs.edit { putLong(sequenceKey, sequence) }
            // syncedAt starts as null. The snapshot embeds the full item so decisionToItem can
            // rebuild it later without the catalog.
            val decision = DiscoveryDecision(
                UUID.randomUUID().toString(),
                profileId,
                candidate.item.stableKey,
                action,
                surface,
                sessionId,
                position,
                candidate.recommendationId,
                candidate.impressionId,
                candidate.score,
                candidate.reason,
                System.currentTimeMillis(),
                expiresAt,
                null,
                JSONObject()
                    .put("item", PlaybackHelper.toJson(candidate.item))
                    .putJsonValue("source", candidate.source)
                    .putJsonValue("role", candidate.role)
                    .putJsonValue("matchedSignals", JSONArray(candidate.matchedSignals))
                    .putJsonValue("catalogItemId", candidate.catalogItemId)
                    .putJsonValue("impressionId", candidate.impressionId)
                    .toString(),
                sequence,
            )
            // saveDecision orders history by createdAt, then by sequence, so the 500 entries it
            // keeps are the newest by time across all sessions.
            store.saveDecision(decision)
            // Returns the decision that was saved, including its generated id and sequence.
            decision
        }
    }
}
