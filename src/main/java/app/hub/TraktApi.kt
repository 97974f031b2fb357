/*
 * Calls the Trakt web API over an OkHttp client and turns Trakt JSON into IptvItem values. Each
 * request joins a path to the fixed api.trakt.tv base and carries version and client-id headers,
 * plus a bearer token when one is stored. executeJson posts a JSON body and returns the parsed
 * reply, throwing on a failed status. The suspend entry points pass this instance, which supplies
 * the credentials behind those headers, to job and poller objects and run them on the IO
 * dispatcher.
 */
package app.hub

import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import app.json.jsonString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class TraktApi(@JvmField val credentials: IptvCredentials) {
    /**
     * Each TraktApi instance has its own client, and executeJson sends every call through it.
     */
    @JvmField
    val httpClient = OkHttpClient()

    fun buildUrl(path: String, params: Map<String, String>): String {
        val builder = "https://api.trakt.tv$path".toHttpUrl().newBuilder()
        params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build().toString()
    }

    /**
     * Returns an unbuilt builder so the caller can still set the method and body. The api-key
     * header is sent even when empty because of orEmpty, while Authorization is added only for a
     * non-blank access token.
     */
    fun buildRequest(url: String): Request.Builder {
        return Request.Builder().apply {
            url(url)
            addHeader("Content-Type", "application/json")
            addHeader("trakt-api-version", "2")
            addHeader("trakt-api-key", credentials.traktClientId.orEmpty())
            credentials.traktAccessToken?.takeIf { it.isNotBlank() }?.let {
                addHeader("Authorization", "Bearer $it")
            }
        }
    }

    /**
     * Sends a blocking POST, so it must run off the main thread. With authorized false only the
     * content-type and version headers go out, with no api key or token, which is how the
     * device-token poll calls it. The body is read inside use so the response is closed before the
     * status check. A failed status throws with the raw body in the message, an empty successful
     * reply yields an empty JSONObject, and a non-JSON body throws JSONException.
     */
    fun executeJson(path: String, body: JSONObject, authorized: Boolean): JSONObject {
        val url = buildUrl(path, emptyMap())
        val builder = if (authorized) buildRequest(url) else Request.Builder().apply {
            url(url)
            addHeader("Content-Type", "application/json")
            addHeader("trakt-api-version", "2")
        }
        builder.method("POST", body.toString().toRequestBody(JSON_MEDIA_TYPE))

        val response = httpClient.newCall(builder.build()).execute()
        val raw = response.use { res -> res.body?.string().orEmpty() }
        if (!response.isSuccessful) {
            throw IllegalStateException("Trakt returned HTTP ${response.code}: $raw")
        }
        return if (raw.isBlank()) JSONObject() else JSONObject(raw)
    }

    /**
     * Runs HistorySyncJob, cast to a suspend lambda over the scope, with this instance and the
     * item on the IO dispatcher, and returns its Result.
     */
    @JvmName("searchOnline")
    suspend fun searchOnline(item: IptvItem) = withContext(Dispatchers.IO) {
        (HistorySyncJob(this@TraktApi, item, null) as suspend CoroutineScope.() -> Result<Unit>)(this)
    }

    /**
     * Runs WatchlistSyncJob the same way as searchOnline and returns its Result.
     */
    @JvmName("fetchDetails")
    suspend fun fetchDetails(item: IptvItem) = withContext(Dispatchers.IO) {
        (WatchlistSyncJob(this@TraktApi, item, null) as suspend CoroutineScope.() -> Result<Unit>)(this)
    }

    // Movies and shows matching query; empty without a client id or for a blank query.
    suspend fun search(query: String): List<IptvItem> =
        withContext(Dispatchers.IO, TraktSearchFetcher2(this, query, null) as suspend CoroutineScope.() -> List<IptvItem>)

    /**
     * Returns true only when both the client id and the access token are non-blank; orEmpty makes
     * a null value count as blank.
     */
    fun isAuthorized(): Boolean {
        val clientId = credentials.traktClientId.orEmpty()
        val accessToken = credentials.traktAccessToken.orEmpty()
        return clientId.isNotBlank() && accessToken.isNotBlank()
    }

    /**
     * Collects every known id into the object Trakt expects. Trakt and tmdb ids that do not parse
     * as Int are skipped rather than sent as strings.
     */
    fun buildIdsJson(item: IptvItem): JSONObject {
        val ids = JSONObject()
        item.metadataId?.toIntOrNull()?.let { ids.put("trakt", it.toInt()) }
        item.traktSlug?.takeIf { it.isNotBlank() }?.let { ids.put("slug", it) }
        item.imdbId?.takeIf { it.isNotBlank() }?.let { ids.put("imdb", it) }
        item.tmdbId?.toIntOrNull()?.let { ids.put("tmdb", it.toInt()) }
        // Without any known id, derive a slug from the cleaned-up title
        if (ids.length() == 0) {
            // For example, "Movie Name (2020) [HD] 4K" loses its bracketed and parenthesised parts
            // and the quality tag, then becomes "movie-name". A title made only of tags or symbols
            // leaves an empty slug, which is still put.
            val fallbackSlug = item.title
                .replace(Regex("\\[[^]]*]"), " ")
                .replace(Regex("\\([^)]*\\)"), " ")
                .replace(Regex("(?i)\\b(4k|uhd|fhd|hd|sd|hdr|x264|x265|hevc|bluray|web[- ]?dl)\\b"), " ")
                .replace(Regex("\\s+"), " ")
                .trim()
                .lowercase()
                .replace(Regex("[^a-z0-9]+"), "-")
                .trim('-')
            ids.put("slug", fallbackSlug)
        }
        return ids
    }

    companion object {
        /**
         * This is the media type of every POST body that executeJson sends.
         */
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * Maps one Trakt movie or show object to an IptvItem, with the id supplied by the caller.
         * streamId prefers the trakt id, then the slug, then "trakt_<id>". A missing or negative
         * rating becomes null, and any other rating is shown with one decimal, so 7.456 gives
         * "7.5". A year that is 0 or missing becomes null, and blank genres are dropped.
         */
        fun toIptvItem(
            id: Long,
            json: JSONObject,
            contentType: ContentType
        ): IptvItem {
            val ids = json.optJSONObject("ids") ?: JSONObject()
            val rating = json.optDouble("rating", -1.0).takeIf { it >= 0.0 }
            val genres = json.optJSONArray("genres")?.let { arr ->
                buildList {
                    for (index in 0 until arr.length()) {
                        val value = arr.optString(index)
                        if (value.isNotBlank()) add(value)
                    }
                }
            }.orEmpty()
            return IptvItem(
                id = id,
                streamId = ids.optString("trakt", ids.optString("slug", "trakt_$id")),
                title = jsonString("title", json) ?: "Untitled",
                description = jsonString("overview", json) ?: "",
                genres = genres,
                coverUrl = jsonString("poster", json) ?: jsonString("thumb", json),
                backdropUrl = jsonString("fanart", json) ?: jsonString("background", json),
                rating = rating?.let { "%.1f".format(it) },
                year = json.optInt("year", 0).takeIf { it > 0 }?.toString(),
                contentType = contentType,
                metadataProvider = "Trakt",
                metadataId = ids.optString("trakt", null),
                imdbId = ids.optString("imdb", null),
                tmdbId = ids.optString("tmdb", null),
                sourceLabel = "Trakt Search",
                traktType = if (contentType == ContentType.MOVIE) "movie" else "show",
                traktSlug = ids.optString("slug", null),
            )
        }
    }
}

// Device linking: the code the user enters at its verification URL, then the tokens once the user
// has approved it (polled at most maxAttempts times).
@Suppress("UNCHECKED_CAST")
suspend fun TraktApi.traktDeviceCodeFetcher(): DeviceCode =
    withContext(Dispatchers.IO, TraktDeviceCodeFetcher(this, null) as suspend CoroutineScope.() -> DeviceCode)

/**
 * Builds a new TraktDevicePoller on each call, so no state carries over between calls.
 */
suspend fun TraktApi.traktDevicePoller(code: DeviceCode, maxAttempts: Int): TokenResponse =
    TraktDevicePoller(this, code, maxAttempts).poll()
