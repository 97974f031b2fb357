/*
 * Coroutine body that asks the AI sync server for recommendations. invokeSuspend builds a JSON
 * payload from the captured filters, POSTs it to /api/ai/recommendations and parses the reply
 * through AiSyncClient. If that endpoint answers 404 or 405, it falls back to a GET on
 * /api/iptv/recommendations that sends only the profile id. Every failure, including other HTTP
 * codes, bad JSON and network errors, is caught and returned as a failed Result instead of thrown.
 * invoke goes through create, which copies all captured arguments into a fresh instance for each
 * run.
 */
package app.hub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendationsFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean useWebSearch;
    public final String sessionId;
    public final List favorites;
    public final List selectedGenres;
    public final List excludedGenres;
    public final AiSyncClient repository;
    public final String pacing;
    public final String seedCatalogItemId;
    public final JSONObject context;
    /**
     * Set by create to the scope the run starts in.
     */
    public Object scope;
    public final String profileId;
    public final String mood2;
    /**
     * Requested count; it is clamped to 1..50 when sent.
     */
    public final int limit;
    public final String query;
    public final String contentType;
    public final String algorithmVersion;
    public final Integer maxDurationMinutes;
    public final String browseMode;
    public final String surface;
    public final String familiarity;
    public final String requestId;
    public final List preferredMoods;


    /**
     * Stores every argument as given. Filtering, trimming and clamping happen only when
     * invokeSuspend builds the request.
     */
    public RecommendationsFetcher(AiSyncClient repository, String profileId, String mood, String contentType, int limit, boolean useWebSearch, String requestId, String algorithmVersion, String mode, String surface, String sessionId, String familiarity, String seedCatalogItemId, Integer maxDurationMinutes, String query, JSONObject context, List selectedGenres, List excludedGenres, List preferredMoods, String pacing, List favoriteTitles, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.profileId = profileId;
        this.mood2 = mood;
        this.contentType = contentType;
        this.limit = limit;
        this.useWebSearch = useWebSearch;
        this.requestId = requestId;
        this.algorithmVersion = algorithmVersion;
        this.browseMode = mode;
        this.surface = surface;
        this.sessionId = sessionId;
        this.familiarity = familiarity;
        this.seedCatalogItemId = seedCatalogItemId;
        this.maxDurationMinutes = maxDurationMinutes;
        this.query = query;
        this.context = context;
        this.selectedGenres = selectedGenres;
        this.excludedGenres = excludedGenres;
        this.preferredMoods = preferredMoods;
        this.pacing = pacing;
        this.favorites = favoriteTitles;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given scope and continuation, then runs it starting
        // from Unit.
        return ((RecommendationsFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String pacing = this.pacing;
        List favorites = this.favorites;
        // Every field is copied, so the new run sees the same filters as this instance.
        RecommendationsFetcher fetcher = new RecommendationsFetcher(this.repository, this.profileId, this.mood2, this.contentType, this.limit, this.useWebSearch, this.requestId, this.algorithmVersion, this.browseMode, this.surface, this.sessionId, this.familiarity, this.seedCatalogItemId, this.maxDurationMinutes, this.query, this.context, this.selectedGenres, this.excludedGenres, this.preferredMoods, pacing, favorites, continuation);
        fetcher.scope = obj;
        return fetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value delivered to this run is a failure.
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient repository = this.repository;
        String profileId = this.profileId;
        String mood = this.mood2;
        String contentType = this.contentType;
        int limit = this.limit;
        String requestId = this.requestId;
        String algorithmVersion = this.algorithmVersion;
        String mode = this.browseMode;
        String surface = this.surface;
        String sessionId = this.sessionId;
        String familiarity = this.familiarity;
        String seedCatalogItemId = this.seedCatalogItemId;
        Object result;
        try {
            okhttp3.OkHttpClient client = repository.httpClient;
            HubUrls hubUrls = HubUrls.INSTANCE;
            String serverUrl = repository.baseUrl;
            // The server URL must pass requireHttpsUrl before any request is built. If that check
            // throws, the outer catch returns the error as a failure.
            String baseUrl = hubUrls.requireHttpsUrl(serverUrl);
            // A blank mood or content type is sent as "any". The limit is clamped, so 0 becomes 1
            // and 120 becomes 50.
            JSONObject request = (new JSONObject())
                    .put("profileId", profileId)
                    .put("mood", kotlin.text.StringsKt.isBlank(mood) ? "any" : mood)
                    .put("contentType", kotlin.text.StringsKt.isBlank(contentType) ? "any" : contentType)
                    .put("limit", kotlin.ranges.RangesKt.coerceIn(limit, 1, 50));
            // useWebSearch is always sent, whether true or false.
            request = request.put("useWebSearch", this.useWebSearch);
            Intrinsics.checkNotNullExpressionValue(request, "put(...)");
            // The seven optional string fields are each added through putNullableString, chained
            // on the same payload.
            JSONObject payload = AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(request, "requestId", requestId), "algorithmVersion", algorithmVersion), "mode", mode), "surface", surface), "sessionId", sessionId), "familiarity", familiarity), "seedCatalogItemId", seedCatalogItemId);
            // Duration is sent only when given; null leaves the key out.
            if (this.maxDurationMinutes != null) {
                payload.put("maxDurationMinutes", this.maxDurationMinutes.intValue());
            }

            String searchQuery = this.query;
            // A null or blank query is left out entirely.
            if (searchQuery != null && !kotlin.text.StringsKt.isBlank(searchQuery)) {
                payload.put("query", searchQuery);
            }

            if (this.context != null) {
                payload.put("context", this.context);
            }

            Iterable values;
            // Genre filter: blank entries are dropped, order is kept and only the first 20
            // survive. If none remain, the key is omitted. For example, ["Drama", " ", "Comedy"]
            // is sent as ["Drama","Comedy"].
            if (this.selectedGenres != null) {
                values = this.selectedGenres;
                Collection nonBlank = new ArrayList();
                Iterator iterator = values.iterator();

                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    // Each element is cast to String before the blank check, so the list must hold
                    // strings.
                    if (!kotlin.text.StringsKt.isBlank((String) value)) {
                        nonBlank.add(value);
                    }
                }

                Collection limited = kotlin.collections.CollectionsKt.take(nonBlank, 20);
                if (limited.isEmpty()) {
                    limited = null;
                }

                if (limited != null) {
                    payload.put("selectedGenres", new JSONArray(limited));
                }
            }

            // Same rule as selected genres: non-blank entries only, at most 20, and the key is
            // omitted when none remain.
            if (this.excludedGenres != null) {
                values = this.excludedGenres;
                Collection nonBlank = new ArrayList();
                Iterator iterator = values.iterator();

                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    if (!kotlin.text.StringsKt.isBlank((String) value)) {
                        nonBlank.add(value);
                    }
                }

                Collection limited = kotlin.collections.CollectionsKt.take(nonBlank, 20);
                if (limited.isEmpty()) {
                    limited = null;
                }

                if (limited != null) {
                    payload.put("excludedGenres", new JSONArray(limited));
                }
            }

            // Moods use the same filter but are capped at 8, so 10 non-blank moods send only the
            // first 8.
            if (this.preferredMoods != null) {
                values = this.preferredMoods;
                Collection nonBlank = new ArrayList();
                Iterator iterator = values.iterator();

                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    if (!kotlin.text.StringsKt.isBlank((String) value)) {
                        nonBlank.add(value);
                    }
                }

                Collection limited = kotlin.collections.CollectionsKt.take(nonBlank, 8);
                if (limited.isEmpty()) {
                    limited = null;
                }

                if (limited != null) {
                    payload.put("preferredMoods", new JSONArray(limited));
                }
            }

            if (this.pacing != null) {
                // Pacing is trimmed before the blank check, so "  slow " is sent as "slow" and
                // whitespace alone is omitted.
                String trimmedPacing = kotlin.text.StringsKt.trim((CharSequence) this.pacing).toString();
                if (trimmedPacing != null) {
                    if (kotlin.text.StringsKt.isBlank(trimmedPacing)) {
                        trimmedPacing = null;
                    }

                    if (trimmedPacing != null) {
                        payload.put("pacing", trimmedPacing);
                    }
                }
            }

            // Favorites go out under the key favoriteTitles, filtered like genres and capped at
            // 20.
            if (this.favorites != null) {
                values = this.favorites;
                Collection nonBlank = new ArrayList();
                Iterator iterator = values.iterator();

                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    if (!kotlin.text.StringsKt.isBlank((String) value)) {
                        nonBlank.add(value);
                    }
                }

                Collection limited = kotlin.collections.CollectionsKt.take(nonBlank, 20);
                if (limited.isEmpty()) {
                    limited = null;
                }

                if (limited != null) {
                    payload.put("favoriteTitles", new JSONArray(limited));
                }
            }

            // The POST body is the payload's JSON text, sent with AiSyncClient's JSON media type.
            okhttp3.Request.Builder postBuilder = repository.buildRequest(baseUrl + "/api/ai/recommendations");
            String postBody = payload.toString();
            Intrinsics.checkNotNullExpressionValue(postBody, "toString(...)");
            postBuilder.method("POST", okhttp3.RequestBody.create(postBody, repository.jsonMediaType));
            okhttp3.Request postRequest = postBuilder.build();
            // getClass dereferences client, so a null client fails here before the call is made.
            client.getClass();
            // execute blocks the current thread until the response arrives.
            okhttp3.Response postResponse = new okhttp3.internal.connection.RealCall(client, postRequest, false).execute();
            Object recommendations;
            try {
                if (postResponse.isSuccessful()) {
                    okhttp3.ResponseBody body = postResponse.body();
                    // A missing body is read as an empty object, so parsing still runs.
                    JSONObject responseJson = new JSONObject(body != null ? body.string() : "{}");
                    // The parsed recommendations are passed through withDefaults along with this
                    // request's id and algorithm version.
                    recommendations = AiSyncClient.withDefaults(repository, AiSyncClient.parseRecommendationResponse(repository, responseJson), requestId, algorithmVersion);
                } else {
                    int code = postResponse.code();
                    // Only 404 and 405 lead to the fallback. Any other failure code, such as 500,
                    // throws "AI sync server returned HTTP 500", which the outer catch turns into
                    // a failed Result.
                    if (code != 404 && code != 405) {
                        throw new IllegalStateException(("AI sync server returned HTTP " + code).toString());
                    }

                    // Endpoint unavailable: use the IPTV recommendations fallback below.
                    recommendations = null;
                }
            } catch (Throwable postError) {
                try {
                    // The error is rethrown while closeFinally closes the response, adding any
                    // close error to it as suppressed.
                    throw postError;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(postResponse, postError);
                }
            }
            // On the normal path the response is closed before either returning or moving to the
            // fallback, so the fallback never overlaps an open response.
            kotlin.io.CloseableKt.closeFinally(postResponse, null);

            if (recommendations != null) {
                // A non-null value means the primary endpoint answered successfully, so the
                // fallback is skipped.
                return app.functional.Results.box(recommendations);
            }

            String fallbackPath = baseUrl + "/api/iptv/recommendations";
            okhttp3.HttpUrl fallbackBaseUrl = null;
            try {
                okhttp3.HttpUrl.Builder parser = new okhttp3.HttpUrl.Builder();
                // Parses with no base URL. A malformed address makes the builder throw
                // IllegalArgumentException, which leaves the URL null.
                parser.parse$okhttp(null, fallbackPath);
                fallbackBaseUrl = parser.build();
            } catch (IllegalArgumentException invalidUrl) {
            }
            if (fallbackBaseUrl == null) {
                throw new IllegalStateException("Invalid AI sync server URL");
            }

            okhttp3.HttpUrl.Builder fallbackUrl = fallbackBaseUrl.newBuilder();
            // profileId is the only parameter sent. Mood, genres, query and the other filters do
            // not reach the fallback.
            fallbackUrl.addQueryParameter("profileId", profileId);
            okhttp3.Request.Builder fallbackBuilder = repository.buildRequest(fallbackUrl.build().toString());
            fallbackBuilder.get();
            okhttp3.Request fallbackRequest = fallbackBuilder.build();
            okhttp3.Response fallbackResponse = new okhttp3.internal.connection.RealCall(client, fallbackRequest, false).execute();
            try {
                // Unlike the primary call, every failure code here throws, including 404.
                if (!fallbackResponse.isSuccessful()) {
                    int code = fallbackResponse.code();
                    throw new IllegalStateException(("AI sync server returned HTTP " + code).toString());
                }

                okhttp3.ResponseBody body = fallbackResponse.body();
                JSONObject fallbackData = new JSONObject(body != null ? body.string() : "{}");
                // Parsed the same way as the primary response, with the same defaults.
                recommendations = AiSyncClient.withDefaults(repository, AiSyncClient.parseRecommendationResponse(repository, fallbackData), requestId, algorithmVersion);
            } catch (Throwable fallbackError) {
                try {
                    throw fallbackError;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(fallbackResponse, fallbackError);
                }
            }
            kotlin.io.CloseableKt.closeFinally(fallbackResponse, null);

            result = recommendations;
        } catch (Throwable error) {
            // Any exception along the way, from the URL check to JSON parsing, becomes a failed
            // Result rather than propagating.
            result = kotlin.ResultKt.createFailure(error);
        }

        return app.functional.Results.box(result);
    }
}
