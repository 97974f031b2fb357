/*
 * Talks to the AI/sync hub over HTTP. Each suspend method hands its arguments and the client
 * itself to a body object, and runBody executes that object on the IO dispatcher. Those bodies
 * read the shared fields (baseUrl, httpClient, jsonMediaType) and call buildRequest and the
 * companion's static helpers. Every hub request therefore carries the same Authorization choice,
 * and postJson is the common POST path that turns a non-2xx reply into an exception carrying the
 * hub's error text. Replies are read with the opt* helpers, which treat absent, JSON-null and
 * blank values alike, and items pass through parseItem so the hub's own key survives.
 */
package app.hub

import app.media.PlaybackHelper
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The hub's HTTP client (the AI/sync server at IptvCredentials.syncServerUrl; HTTPS only, see
 * HubUrls.requireHttpsUrl). Auth is Basic with username and password when both are set, else
 * Bearer with the device token. Each suspend member runs, on Dispatchers.IO, the lambda class in
 * app/hub that holds its body and returns its Result; the companion holds the helpers those bodies
 * call statically.
 */
class AiSyncClient(
    serverUrl: String?,
    @JvmField val username: String?,
    @JvmField val password: String?,
    accessToken: String? = null,
) {
    /**
     * Trimmed once here, so every URL built from it (postJson, checkStatus) sees the same value; a
     * null serverUrl stays null.
     */
    @JvmField val baseUrl: String? = serverUrl?.trim()
    /**
     * Used only when username or password is missing or blank; see buildRequest.
     */
    @JvmField val bearerToken: String? = accessToken
    /**
     * One client is shared by all calls. Connecting gives up after 15 s and each read after 30 s,
     * and a timeout surfaces as an exception from execute.
     */
    @JvmField val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    /**
     * The content type of every body postJson sends; the JSON is serialised as UTF-8 text.
     */
    @JvmField val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /** A hub URL is set and is (or, without a scheme, becomes) an HTTPS URL. */
    fun isConfigured(): Boolean = HubUrls.httpsUrlOrNull(baseUrl, "https") != null

    /** A request to url carrying the hub credentials. */
    fun buildRequest(url: String): Request.Builder {
        // An unparsable url makes Request.Builder.url throw before anything is sent.
        val builder = Request.Builder().url(url)
        // Basic wins whenever both values are non-blank, even when a token is also set. With only
        // one of the pair present, the pair is ignored and the token is tried.
        if (!username.isNullOrBlank() && !password.isNullOrBlank()) {
            builder.header("Authorization", Credentials.basic(username, password))
        } else if (!bearerToken.isNullOrBlank()) {
            // With neither a credential pair nor a token, the request goes out without
            // Authorization; checkAuthentication then reports ok false if the hub answers 401/403.
            builder.header("Authorization", "Bearer $bearerToken")
        }
        // Callers add the method and body (get(), post(...)) and then build the request.
        return builder
    }

    // The body classes return their outcome boxed in a kotlin.Result (app.functional.Results.box).
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> runBody(body: Function2<*, *, *>): Result<T> =
        withContext(Dispatchers.IO, body as suspend CoroutineScope.() -> Result<T>)

    // Pairing: POST /api/v1/pairing/start, /approve, GET /api/v1/pairing/status.
    suspend fun startPairing(deviceName: String): Result<PairingStart> = runBody(StartPairing(this, deviceName, null))

    /**
     * Approves the pairing identified by deviceCode; only success or failure comes back.
     */
    suspend fun approvePairing(deviceCode: String): Result<Unit> = runBody(ApprovePairingRequest(this, deviceCode, null))

    /**
     * The pairing state for deviceCode, as the hub reports it at the time of the call.
     */
    suspend fun fetchPairingStatus(deviceCode: String): Result<PairingStatus> = runBody(PairingStatusFetch(this, deviceCode, null))

    /** The signed-in account (GET /api/v1/users/me); ok is false when the hub refuses the credentials. */
    suspend fun authStatus(): Result<ServerAuthStatus> = runBody(LoadAccountRequest(this, null))

    /** The signed-in account; throws when the hub can't be reached or refuses the credentials (HTTP 401/403). */
    suspend fun reload(): ServerAuthStatus = authStatus().getOrThrow().also { check(it.ok) { "Server refused the login (HTTP 401/403)" } }

    /** The hub answered; authenticated when it accepted the credentials. */
    suspend fun fetchServerStatus(): Result<ConnectionProbe> = authStatus().map { ConnectionProbe(it.ok, it) }

    /** NOT_CONFIGURED without an HTTPS hub URL, else the health check's CONNECTED, SIGN_IN_REQUIRED or OFFLINE. */
    suspend fun checkStatus(): Presentation {
        // Without an HTTPS URL no request is made at all. The URL is returned in the Presentation,
        // so the result carries the address that was checked.
        val url = HubUrls.httpsUrlOrNull(baseUrl, "https") ?: return Presentation(ConnectionState.NOT_CONFIGURED, null)
        // getOrNull turns any failure of the health check into null, so the cause is dropped and
        // only OFFLINE remains.
        val check = runBody<HubCheckResult>(HubHealthCheck(this, null)).getOrNull()
        // Null is tested first, so a failed check is always OFFLINE and never SIGN_IN_REQUIRED. A
        // hub that answered with authenticated false gives SIGN_IN_REQUIRED.
        val state = when {
            check == null -> ConnectionState.OFFLINE
            check.authenticated -> ConnectionState.CONNECTED
            else -> ConnectionState.SIGN_IN_REQUIRED
        }
        // The state and the checked URL are returned together.
        return Presentation(state, url)
    }

    /** Deletes the hub account (DELETE /api/v1/users/me). */
    suspend fun deleteAccount(): Result<Unit> = runBody(DeleteAccountCoroutine(this, null))

    // TMDB link: request token, create session, unlink; the TMDB watchlist and external lists.
    suspend fun requestTmdbToken(): Result<TmdbRequestToken> = runBody(TmdbTokenRequest(this, null))

    /**
     * Exchanges a token obtained from requestTmdbToken for a TMDB session on the hub, and returns
     * the account as it stands afterwards.
     */
    suspend fun createTmdbSession(requestToken: String): Result<ServerAuthStatus> = runBody(TmdbSessionCreation(this, requestToken, null))

    /**
     * Returns the account status after the TMDB link is removed.
     */
    suspend fun unlinkTmdb(): Result<ServerAuthStatus> = runBody(TmdbUnlinkJob(this, null))

    /**
     * Asks for at most 50 entries unless the caller passes another limit.
     */
    suspend fun fetchTmdbWatchlist(limit: Int = 50): Result<List<IptvItem>> = runBody(TmdbWatchlistJob(this, limit, null))

    suspend fun fetchCollectionItems(type: ContentType?, collection: String, limit: Int): Result<List<IptvItem>> =
        runBody(TmdbCatalogFetchJob(limit, this, type, collection, null))

    // Hub profiles: list, link a local profile, unlink.
    suspend fun fetchProfiles(): Result<List<ServerProfileLink>> = runBody(ProfilesLoadJob(this, null))

    /**
     * Returns the hub's link record, which ties the hub profile to the app's profile through
     * localProfileId.
     */
    suspend fun linkServerProfile(localProfileId: String, name: String, isKids: Boolean): Result<ServerProfileLink> =
        runBody(LinkProfileSuspend(this, localProfileId, name, isKids, null))

    /**
     * serverProfileId is the hub's id (ServerProfileLink's first field), not the local profile id.
     */
    suspend fun unlinkServerProfile(serverProfileId: String): Result<Unit> = runBody(ProfileUnlinkJob(this, serverProfileId, null))

    // What the app uploads: catalog metadata, watch events and snapshots, item preferences, reports.
    suspend fun syncItems(items: List<IptvItem>): Result<Int> = runBody(CatalogMetadataSyncCall(items, this, null))

    /**
     * The caller builds the payload; it is handed to the body unchanged.
     */
    suspend fun pushWatchEvent(payload: JSONObject): Result<Unit> = runBody(WatchEventPost(this, payload, null))

    /**
     * Like pushWatchEvent, the payload is passed through as built by the caller.
     */
    suspend fun pushWatchSnapshot(payload: JSONObject): Result<Unit> = runBody(WatchSnapshotPost(this, payload, null))

    /** One item's rating and/or ignored flag for a profile (POST /api/iptv/preferences). */
    suspend fun syncItem(profileId: String?, item: IptvItem, rating: Int? = null, ignored: Boolean? = null): Result<Unit> =
        runBody(SavePreferencesRequest(profileId, item, this, rating, ignored, null))

    /** A compliance report about item (POST /api/compliance/reports). */
    suspend fun sendComplianceReport(item: IptvItem, reason: String, localReportId: String?): Result<Unit> =
        runBody(ComplianceReportSender(this, localReportId, reason, item, null))

    /**
     * Returned as raw JSON; nothing here parses it.
     */
    suspend fun fetchAdminSummary(): Result<JSONObject> = runBody(AdminSummaryJob(this, null))

    // AI: why recommended, similar titles, natural-language search, server watch lists, next watch.
    suspend fun explainRecommendation(userId: String?, watchKey: String?): Result<String> = runBody(AiExplainJob(this, userId, watchKey, null))

    /**
     * Titles similar to the item with watchKey for userId; both ids may be null.
     */
    suspend fun fetchSimilarItems(userId: String?, watchKey: String?): Result<List<IptvItem>> =
        runBody(SimilarItemsFetcher(this, userId, watchKey, null))

    /**
     * The hub answers a free-text query, and the answer comes back as app items.
     */
    suspend fun naturalSearch(profileId: String?, query: String?, limit: Int): Result<List<IptvItem>> =
        runBody(NaturalSearchCall(this, profileId, query, limit, null))

    /** One of the profile's (userId's) server lists: type watchlist, history, progress or watchNext. */
    suspend fun fetchList(userId: String?, type: String = "watchlist", limit: Int = 200): Result<List<IptvItem>> =
        runBody(FetchWatchHistorySuspend(this, userId, type, limit, null))

    /**
     * Marks catalogItemId as the profile's next watch; only success or failure comes back.
     */
    suspend fun markNextWatch(profileId: String?, catalogItemId: String?): Result<Unit> =
        runBody(NextWatchRequest(this, profileId, catalogItemId, null))

    /**
     * Each discussion is returned as a raw JSON object.
     */
    suspend fun fetchDiscussions(): Result<List<JSONObject>> = runBody(DiscussionsFetchJob(this, null))

    /**
     * Web results about item, produced by the DuckDuckGoSearchRequest body. The companion's
     * searchDuckDuckGo helpers build responses of this shape.
     */
    suspend fun webSearch(item: IptvItem, limit: Int): Result<WebSearchResponse> = runBody(DuckDuckGoSearchRequest(this, item, limit, null))

    // Recommendations: the ranked list, a session, impressions, outcomes and feedback.
    suspend fun fetchRecommendations(
        authorization: String?,
        mood: String? = "any",
        contentType: String? = "any",
        query: String? = null,
        useWebSearch: Boolean = false,
        limit: Int = 20,
        requestId: String? = null,
        algorithmVersion: String? = null,
        mode: String? = null,
        surface: String? = null,
        sessionId: String? = null,
        familiarity: String? = null,
        seedCatalogItemId: String? = null,
        maxDurationMinutes: Int? = null,
        context: JSONObject? = null,
        selectedGenres: List<String>? = null,
        excludedGenres: List<String>? = null,
        preferredMoods: List<String>? = null,
        pacing: String? = null,
        favoriteTitles: List<String>? = null,
    ): Result<RecommendationResponse> = runBody(
        RecommendationsFetcher(
            this, authorization, mood ?: "any", contentType ?: "any", limit, useWebSearch, requestId, algorithmVersion, mode, surface, sessionId,
            familiarity, seedCatalogItemId, maxDurationMinutes, query, context, selectedGenres, excludedGenres,
            preferredMoods, pacing, favoriteTitles, null
        )
    )

    /**
     * Opens a recommendation session and returns its id. That id can be passed as sessionId to
     * later impression, outcome and feedback calls.
     */
    suspend fun startDiscoverySession(
        profileId: String?,
        surface: String?,
        contentType: String?,
        familiarity: String?,
        expiresInMinutes: Int,
    ): Result<String> = runBody(CreateRecommendationSession(this, profileId, surface, contentType, familiarity, expiresInMinutes, null))

    /** Recommendation impressions (at most 100 are sent). */
    suspend fun sendImpressions(
        profileId: String?,
        surface: String?,
        items: List<RecommendationImpressionItem>,
        requestId: String? = null,
        algorithmVersion: String? = null,
        context: JSONObject? = null,
        mode: String? = null,
        sessionId: String? = null,
        sectionKey: String? = null,
    ): Result<Unit> = runBody(
        SendImpressionsCoroutine(ArrayList(items), this, profileId, surface, requestId, algorithmVersion, mode, sessionId, sectionKey, context, null)
    )

    /** A recommendation outcome (POST /api/ai/recommendations/outcomes); needs an item id (katalogId, stableKey) or impressionId. */
    suspend fun sendOutcome(
        userId: String?,
        action: String?,
        katalogId: String? = null,
        stableKey: String? = null,
        impressionId: String? = null,
        requestId: String? = null,
        algorithmVersion: String? = null,
        mode: String? = null,
        surface: String? = null,
        context: JSONObject? = null,
        sessionId: String? = null,
        clientEventId: String? = null,
        detail: JSONObject? = null,
    ): Result<Unit> = runBody(
        RecommendationOutcomeSendContinuation(
            katalogId, stableKey, impressionId, this, userId, action, requestId, algorithmVersion, surface, mode,
            sessionId, clientEventId, context, detail, null
        )
    )

    /** AI feedback or a discovery decision (POST /api/ai/feedback). */
    suspend fun sendFeedbackDetailed(
        profileId: String?,
        catalogItemId: String?,
        action: String?,
        stableItemId: String? = null,
        impressionId: String? = null,
        mode: String? = null,
        reasonCode: String? = null,
        reasonText: String? = null,
        sessionId: String? = null,
        surface: String? = null,
        recommendationId: String? = null,
        requestId: String? = null,
        algorithmVersion: String? = null,
        idempotencyKey: String? = null,
        expiresAt: Long? = null,
        metadata: JSONObject? = null,
        context: JSONObject? = null,
    ): Result<Unit> = runBody(
        SubmitAiFeedback(
            this, profileId, catalogItemId, stableItemId, impressionId, action, mode, reasonCode, reasonText, sessionId,
            surface, recommendationId, requestId, algorithmVersion, idempotencyKey, expiresAt, metadata, context, null
        )
    )

    companion object {
        /** The value at key, or null when it is absent, JSON null or blank. */
        @JvmStatic
        fun optNullableString(key: String, json: JSONObject): String? =
            if (json.isNull(key)) null else json.optString(key).takeIf { it.isNotBlank() }

        // Accepts a JSON number or numeric text: 3.7 gives 3 (toInt truncates), " 42 " gives 42,
        // and "abc" or an absent key gives null.
        @JvmStatic
        fun optIntOrNull(key: String, json: JSONObject): Int? =
            if (json.isNull(key)) null else (json.opt(key) as? Number)?.toInt() ?: json.optString(key).trim().toIntOrNull()

        // Works like optIntOrNull but yields a Double: "7.5" gives 7.5. true gives null, because a
        // boolean is not a Number and "true" does not parse.
        @JvmStatic
        fun optDoubleOrNull(key: String, json: JSONObject): Double? =
            if (json.isNull(key)) null else (json.opt(key) as? Number)?.toDouble() ?: json.optString(key).trim().toDoubleOrNull()

        /** Puts value under key unless it is null or blank. */
        @JvmStatic
        fun putNullableString(json: JSONObject, key: String, value: String?): JSONObject {
            // Blank counts as missing, so "" or "  " leaves the key absent instead of sending an
            // empty field.
            if (!value.isNullOrBlank()) json.put(key, value)
            // Returns the same object, so calls can be chained.
            return json
        }

        /** The item as the hub stores it: the app's item JSON without stream URLs, plus its stableKey. */
        @JvmStatic
        fun itemToJson(client: AiSyncClient, item: IptvItem): JSONObject =
            PlaybackHelper.toJsonWithoutUrls(item).put("stableKey", item.stableKey)

        /** POSTs json to the hub path and returns the reply; a non-2xx status throws with the hub's error. */
        @JvmStatic
        fun postJson(client: AiSyncClient, path: String, json: JSONObject): JSONObject {
            // path is appended as is, so it must bring its own leading slash, for example
            // /api/iptv/preferences.
            val request = client.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(client.baseUrl) + path)
                .post(json.toString().toRequestBody(client.jsonMediaType))
                .build()
            // execute blocks, so this must run off the main thread; the bodies run under
            // Dispatchers.IO. use closes the response even when error throws.
            client.httpClient.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // A blank body parses as an empty object. A non-JSON body, such as an HTML error
                // page, gives null instead of throwing, so the status code alone decides the
                // outcome.
                val reply = runCatching { JSONObject(text.ifBlank { "{}" }) }.getOrNull()
                if (!response.isSuccessful) {
                    // The hub's "error" text is preferred. Otherwise, for example, a 502 with an
                    // HTML body fails with "AI sync server returned HTTP 502"; error throws
                    // IllegalStateException.
                    error(reply?.let { optNullableString("error", it) } ?: "AI sync server returned HTTP ${response.code}")
                }
                // A 2xx reply with an unparsable body still counts as success and yields an empty
                // object.
                return reply ?: JSONObject()
            }
        }

        /** postJson whose failure is kept in the Result. */
        @JvmStatic
        @JvmName("postSyncPayload")
        fun postSyncPayload(client: AiSyncClient, path: String, json: JSONObject): Result<Unit> =
            runCatching { postJson(client, path, json); Unit }

        // Each entry is either a wrapper holding the item under "item" or the item itself. Entries
        // that are not objects are dropped by objects.
        @JvmStatic
        fun parseRecommendationItems(client: AiSyncClient, json: JSONObject): List<IptvItem> =
            objects(json.optJSONArray("items")).map { parseItem(it.optJSONObject("item") ?: it) }

        @JvmStatic
        fun parseRecommendationResponse(client: AiSyncClient, json: JSONObject): RecommendationResponse {
            // A missing "items" array gives an empty list, not an error.
            val items = objects(json.optJSONArray("items")).map {
                // catalogItemId falls back to stableItemId. Missing or blank fields become null,
                // and a missing matchedSignals becomes an empty list.
                RecommendationItem(
                    parseItem(it.optJSONObject("item") ?: it),
                    optNullableString("catalogItemId", it) ?: optNullableString("stableItemId", it),
                    optDoubleOrNull("score", it),
                    optNullableString("reason", it),
                    strings(it.optJSONArray("matchedSignals")),
                    optNullableString("source", it),
                    optNullableString("recommendationId", it),
                    optNullableString("impressionId", it),
                    optNullableString("role", it),
                    optNullableString("candidateSource", it),
                    optNullableString("reasonCode", it),
                    optDoubleOrNull("confidence", it),
                    optNullableString("requestId", it),
                    optNullableString("algorithmVersion", it),
                    optIntOrNull("rank", it),
                )
            }
            // Top-level fields are read the same way; any of them may be null.
            return RecommendationResponse(
                items, optNullableString("sessionId", json), optNullableString("summary", json),
                optNullableString("rankingVersion", json), optIntOrNull("candidateCount", json),
                optNullableString("requestId", json), optNullableString("algorithmVersion", json),
            )
        }

        /** Fills a missing requestId and algorithmVersion, on the response and on each item, from the request. */
        @JvmStatic
        fun withDefaults(client: AiSyncClient, response: RecommendationResponse, requestId: String?, algorithmVersion: String?): RecommendationResponse {
            // Precedence per item: the item's own value, then the response's, then the request's.
            // For example, item null, response null and request "r-1" gives "r-1".
            val items = response.items.map {
                RecommendationItem(
                    it.item, it.catalogItemId, it.score, it.reason, it.matchedSignals, it.source, it.recommendationId,
                    it.impressionId, it.role, it.candidateSource, it.reasonCode, it.confidence,
                    it.requestId ?: response.requestId ?: requestId, it.algorithmVersion ?: response.algorithmVersion ?: algorithmVersion, it.rank,
                )
            }
            // The response itself uses the same fallback without the item step; every other field
            // is copied unchanged.
            return RecommendationResponse(
                items, response.sessionId, response.summary, response.rankingVersion, response.candidateCount,
                response.requestId ?: requestId, response.algorithmVersion ?: algorithmVersion,
            )
        }

        /** The results of a hub-mediated TMDB list; mediaType tv or movie stands in for a missing contentType. */
        @JvmStatic
        fun parseTmdbResults(client: AiSyncClient, json: JSONObject): List<IptvItem> =
            objects(json.optJSONArray("results")).map {
                // Accepts both the camelCase and the snake_case spelling.
                val media = optNullableString("mediaType", it) ?: optNullableString("media_type", it)
                // Writes into the reply object itself. Any value other than "tv" counts as MOVIE,
                // so "person" becomes MOVIE. An explicit contentType is left alone.
                if (!it.has("contentType") && media != null) it.put("contentType", if (media == "tv") "SERIES" else "MOVIE")
                // The entry then goes through parseItem like every other hub item.
                parseItem(it)
            }

        // id falls back to serverProfileId, which becomes "" when both are missing, since
        // optString defaults to "". isKids falls back to isKidsProfile and then false, and linked
        // defaults to true when absent.
        @JvmStatic
        fun parseProfile(client: AiSyncClient, json: JSONObject): ServerProfileLink = ServerProfileLink(
            optNullableString("id", json) ?: json.optString("serverProfileId"),
            json.optString("localProfileId"),
            json.optString("name"),
            json.optBoolean("isKids", json.optBoolean("isKidsProfile", false)),
            optNullableString("username", json),
            json.optBoolean("linked", true),
        )

        /** GET /api/v1/users/me: the account, or ok false when the hub answers 401/403. */
        @JvmStatic
        fun checkAuthentication(client: AiSyncClient, url: String, httpClient: OkHttpClient): ServerAuthStatus {
            // url is the base address supplied by the caller. A 401 or 403 is an answer, not a
            // failure: ok is false and every other field is empty.
            httpClient.newCall(client.buildRequest("$url/api/v1/users/me").get().build()).execute().use { response ->
                if (response.code == 401 || response.code == 403) return ServerAuthStatus(false, null, null, false, false, null)
                // Any other non-2xx status throws IllegalStateException. This keeps an unreachable
                // or broken hub apart from refused credentials.
                if (!response.isSuccessful) error("Server returned HTTP ${response.code}")
                // A blank body or a missing "user" gives ok true with no names. A non-JSON body
                // throws from the JSONObject constructor.
                val user = JSONObject(response.body?.string().orEmpty().ifBlank { "{}" }).optJSONObject("user") ?: JSONObject()
                // When the hub omits the tmdbLinked flag, it defaults to whether a TMDB username
                // is present.
                val tmdbUsername = optNullableString("tmdbUsername", user)
                return ServerAuthStatus(
                    true, optNullableString("username", user), optNullableString("displayName", user),
                    user.optBoolean("isAdmin", false), user.optBoolean("tmdbLinked", tmdbUsername != null), tmdbUsername,
                )
            }
        }

        /** GET /api/health with the credentials; ok when the hub is up and accepted them. */
        @JvmStatic
        fun fetchHealthInfo(client: AiSyncClient, url: String, httpClient: OkHttpClient): HubHealthInfo {
            // Sent with the client's credentials, so the reply can report whether they were
            // accepted.
            httpClient.newCall(client.buildRequest("$url/api/health").get().build()).execute().use { response ->
                if (!response.isSuccessful) error("Hub health returned HTTP ${response.code}")
                // A blank body becomes {}; a non-JSON body throws.
                val json = JSONObject(response.body?.string().orEmpty().ifBlank { "{}" })
                // ok needs both flags, and missing flags count as true. So {} on a 200 means
                // healthy and authenticated.
                return HubHealthInfo(
                    json.optBoolean("ok", true) && json.optBoolean("authenticated", true),
                    optNullableString("username", json), optNullableString("time", json),
                )
            }
        }

        /** GET /api/health without credentials: the hub answers at all. */
        @JvmStatic
        fun checkHealth(client: AiSyncClient, url: String, httpClient: OkHttpClient): Boolean =
            httpClient.newCall(Request.Builder().url("$url/api/health").get().build()).execute().use { it.isSuccessful }

        /** DuckDuckGo's instant-answer JSON: the abstract as summary and first hit, then the related topics. */
        @JvmStatic
        fun searchDuckDuckGo(client: AiSyncClient, item: IptvItem, limit: Int): WebSearchResponse {
            // The query is the title plus the year's first four characters; see webQuery.
            val query = webQuery(item)
            // HttpUrl percent-encodes the query. The other parameters ask for the JSON form
            // without HTML markup.
            val url = "https://api.duckduckgo.com/".toHttpUrl().newBuilder().addQueryParameter("q", query)
                .addQueryParameter("format", "json").addQueryParameter("no_html", "1").addQueryParameter("skip_disambig", "1").build()
            // A blank body gives {}, which yields no summary and no results instead of an error.
            val json = JSONObject(fetchText(client, url.toString()).ifBlank { "{}" })
            // The abstract, when present, becomes both the summary and the first result.
            val summary = optNullableString("AbstractText", json)
            // Order is the abstract first, then the topics depth-first; limit is applied only at
            // the end.
            val results = ArrayList<WebSearchResult>()
            if (summary != null) {
                // The title is Heading, or the query when Heading is blank; the source is
                // AbstractSource, or DuckDuckGo when that is blank.
                results += WebSearchResult(json.optString("Heading").ifBlank { query }, optNullableString("AbstractURL", json), summary, json.optString("AbstractSource").ifBlank { "DuckDuckGo" })
            }
            // A topic without Text is treated as a group, and its nested Topics are searched
            // recursively.
            fun addTopics(topics: JSONArray?) {
                for (topic in objects(topics)) {
                    val text = optNullableString("Text", topic)
                    // "Name - description" gives the title "Name". Text without " - " becomes the
                    // whole title, and the full text stays the snippet.
                    if (text == null) addTopics(topic.optJSONArray("Topics"))
                    else results += WebSearchResult(text.substringBefore(" - "), optNullableString("FirstURL", topic), text, "DuckDuckGo")
                }
            }
            // Adds every related topic found at any depth.
            addTopics(json.optJSONArray("RelatedTopics"))
            // The limit applies after collecting everything. With limit 3, an abstract and five
            // topics keep the abstract and the first two topics.
            return WebSearchResponse(query, summary, results.take(limit))
        }

        /** DuckDuckGo's HTML results page: result__a links (target in the uddg parameter) and result__snippet texts. */
        @JvmStatic
        fun searchDuckDuckGoFallback(client: AiSyncClient, item: IptvItem, limit: Int): WebSearchResponse {
            // Builds the same query as searchDuckDuckGo but fetches the HTML page.
            val query = webQuery(item)
            // Uses fetchText, so no hub credentials go to this page.
            val html = fetchText(client, "https://html.duckduckgo.com/html/".toHttpUrl().newBuilder().addQueryParameter("q", query).build().toString())
            // Snippets are collected in page order. The non-greedy match stops at the first
            // closing a, td or div tag.
            val snippets = Regex("""class="result__snippet"[^>]*>(.*?)</(?:a|td|div)>""", RegexOption.DOT_MATCHES_ALL)
                .findAll(html).map { htmlText(it.groupValues[1]) }.toList()
            // Only the first limit links are read. Link i is paired with snippet i by position,
            // and a missing snippet becomes "".
            val results = Regex("""<a[^>]*class="result__a"[^>]*href="([^"]*)"[^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
                .findAll(html).take(limit).mapIndexed { index, link ->
                    val href = htmlText(link.groupValues[1]).let { if (it.startsWith("//")) "https:$it" else it }
                    // Protocol-relative hrefs get "https:". The target is taken from the decoded
                    // uddg parameter when present; otherwise the href is kept as is.
                    WebSearchResult(htmlText(link.groupValues[2]), href.toHttpUrlOrNull()?.queryParameter("uddg") ?: href, snippets.getOrElse(index) { "" }, "DuckDuckGo")
                }.toList()
            // The HTML page gives no summary.
            return WebSearchResponse(query, null, results)
        }

        // For example, " Alien " with year "1979-05-25" gives "Alien 1979". A null or empty year
        // leaves only the title.
        private fun webQuery(item: IptvItem): String = listOfNotNull(item.title.trim(), item.year?.trim()?.take(4)?.takeIf { it.isNotEmpty() }).joinToString(" ")

        // A plain GET without credentials; any non-2xx status throws.
        private fun fetchText(client: AiSyncClient, url: String): String =
            client.httpClient.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) error("DuckDuckGo returned HTTP ${response.code}")
                // A missing body reads as an empty string.
                response.body?.string().orEmpty()
            }

        // Tags are stripped first, then entities are decoded. &amp; is decoded last, so "&amp;lt;"
        // becomes "&lt;" rather than "<".
        private fun htmlText(html: String): String = html.replace(Regex("<[^>]+>"), "")
            .replace("&quot;", "\"").replace("&#x27;", "'").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&nbsp;", " ").replace("&amp;", "&").trim()

        /** The app's item JSON, keeping the hub's stableKey (its catalogItemId) when the fields give another. */
        private fun parseItem(json: JSONObject): IptvItem {
            // PlaybackHelper.fromJson decides the item's own fields, including its stableKey.
            val item = PlaybackHelper.fromJson(json)
            // The hub's stableKey is preferred, then catalogItemId.
            val key = optNullableString("stableKey", json) ?: optNullableString("catalogItemId", json)
            // serverStableKey is set only when the hub's key differs; when the keys are equal, it
            // is left as fromJson set it.
            if (key != null && key != item.stableKey) item.serverStableKey = key
            // The same instance is returned, including any serverStableKey set above.
            return item
        }

        // A null array gives an empty list, and entries that are not objects are skipped. The !!
        // is reached only when length is above 0, which means array is non-null.
        private fun objects(array: JSONArray?): List<JSONObject> =
            (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

        // optString renders a JSON null as the text "null", hence the isNull check. [1, "", null,
        // "x"] gives ["1", "x"].
        private fun strings(array: JSONArray?): List<String> =
            (0 until (array?.length() ?: 0)).mapNotNull { i -> array!!.optString(i).takeIf { it.isNotBlank() && !array.isNull(i) } }
    }
}
