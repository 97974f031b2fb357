/*
 * Coroutine body that searches Trakt for movies and shows matching a query and converts each hit
 * into an IptvItem. It returns an empty list when no Trakt client id is configured or the query is
 * blank. It throws when Trakt answers with a failure code, and otherwise keeps only entries that
 * carry a movie or show object. Errors propagate to the caller through sneakyThrow.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;
import java.util.ArrayList;
import app.json.JsonValues;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TraktSearchFetcher2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String query;
    public final TraktApi traktRepository;

    public TraktSearchFetcher2(TraktApi traktApi, String str, Continuation continuation) {
        super(2, continuation);
        this.traktRepository = traktApi;
        this.query = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TraktSearchFetcher2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TraktSearchFetcher2(this.traktRepository, this.query, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int i = 0;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            TraktApi traktApi = this.traktRepository;
            String traktClientId = traktApi.credentials.getTraktClientId();
            // A missing client id is not an error here; the search quietly yields an empty list.
            if (traktClientId != null && !StringsKt.isBlank(traktClientId)) {
                String query = this.query;
                if (!StringsKt.isBlank(query)) {
                    Pair queryParam = new Pair("query", query);
                    // At most 40 results are requested, with full extended details.
                    String limit = String.valueOf(40);
                    // One request covers both movies and shows through the combined path.
                    Request.Builder requestBuilder = traktApi.buildRequest(traktApi.buildUrl("/search/movie,show", MapsKt.mapOf(queryParam, new Pair("limit", limit), new Pair("extended", "full"))));
                    requestBuilder.get();
                    Request request = requestBuilder.build();
                    OkHttpClient httpClient = traktApi.httpClient;
                    httpClient.getClass();
                    // execute blocks the current thread until Trakt responds.
                    Response response = httpClient.newCall(request).execute();
                    JSONArray results;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException(("Trakt returned HTTP " + response.code()).toString());
                        }
                        ResponseBody body = response.body();
                        // A missing body is read as an empty array, giving an empty result list.
                        results = new JSONArray(body != null ? body.string() : "[]");
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            // Closes the response with the error attached as its cause, then lets
                            // the error propagate.
                            CloseableKt.closeFinally(response, th);
                        }
                    }
                    CloseableKt.closeFinally(response, null);
                    ArrayList entries = JsonValues.jsonObjects(results);
                    ArrayList items = new ArrayList();
                    for (Object entry : entries) {
                        int next = i + 1;
                        // Overflow guard: i goes negative only after more than Integer.MAX_VALUE
                        // entries.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        JSONObject jsonEntry = (JSONObject) entry;
                        JSONObject movie = jsonEntry.optJSONObject("movie");
                        JSONObject show = jsonEntry.optJSONObject("show");
                        // A movie object wins when both are present. Entries with neither are
                        // skipped but still consume an index, so for [movie, other, show] the show
                        // is converted with index 2.
                        IptvItem iptvItem = movie != null ? TraktApi.Companion.toIptvItem(i, movie, ContentType.MOVIE) : show != null ? TraktApi.Companion.toIptvItem(i, show, ContentType.SERIES) : null;
                        if (iptvItem != null) {
                            items.add(iptvItem);
                        }
                        i = next;
                    }
                    return items;
                }
            }
            // Reached when the client id or the query is missing or blank.
            return EmptyList.INSTANCE;
        } catch (Throwable throwable) {
            // Checked exceptions, such as an IOException from execute, are rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
