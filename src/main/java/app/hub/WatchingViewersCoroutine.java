/*
 * Suspend-lambda body that lists who is watching a catalog item right now. invokeSuspend parses
 * the social sync URL with /api/social/watching appended, adds the item's stable key as the
 * catalogKey query parameter, sends an authorized GET and maps each object in the reply's viewers
 * array through parseWatchPresence. A missing or unparsable URL, a non-success status, or an
 * exception during the call or parsing leaves the empty list.
 */
package app.hub;

import app.json.JsonValues;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches who is currently watching an item; yields an empty list on any failure.
 */
public final class WatchingViewersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /** Scope the block was started in. */
    public Object receiver;
    /**
     * Supplies the settings, HTTP client, Authorization value and presence parsing; create passes
     * the same instance to every copy.
     */
    public final SocialApiClient service;
    public final IptvItem item;

    public WatchingViewersCoroutine(SocialApiClient service, IptvItem item, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.item = item;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((WatchingViewersCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        WatchingViewersCoroutine watchingViewersCoroutine = new WatchingViewersCoroutine(this.service, this.item, continuation);
        watchingViewersCoroutine.receiver = scope;
        return watchingViewersCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure; this block never suspends, so it only sees the
        // initial Unit.
        ResultKt.throwOnFailure(result);
        SocialApiClient service = this.service;
        String baseUrl = service.settings.getSyncServerUrl();
        // Starts as the empty result and is replaced only by a successful fetch.
        Object viewers = CollectionsKt.emptyList();
        if (baseUrl == null) {
            return viewers;
        }
        String watchingUrl = baseUrl.concat("/api/social/watching");
        // An unparsable URL leaves the list empty.
        HttpUrl url = null;
        try {
            url = HttpUrl.parse(watchingUrl);
        } catch (IllegalArgumentException ignored) {
        }
        if (url != null) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            // addQueryParameter encodes the key, so spaces or an ampersand in it stay part of one
            // value.
            urlBuilder.addQueryParameter("catalogKey", this.item.getStableKey());
            HttpUrl queryUrl = urlBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(queryUrl);
            builder.header("Authorization", service.authorizationHeader());
            builder.get();
            Request request = builder.build();
            Object fetched;
            try {
                Response response = service.httpClient.newCall(request).execute();
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        // A missing body is read as {}, and a missing viewers key becomes an empty
                        // array on the next line.
                        JSONArray array = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONArray("viewers");
                        ArrayList entries = JsonValues.jsonObjects(array == null ? new JSONArray() : array);
                        // Presized to the number of objects that jsonObjects returned.
                        ArrayList presences = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                        fetched = presences;
                        for (JSONObject entry : (ArrayList<JSONObject>) entries) {
                            // Each object adds exactly one entry, whatever parseWatchPresence
                            // returns for it.
                            presences.add(service.parseWatchPresence(entry));
                        }
                    } else {
                        fetched = viewers;
                    }
                } catch (Throwable error) {
                    // Closes the response with the original error kept as primary before the outer
                    // catch wraps it.
                    CloseableKt.closeFinally(response, error);
                    throw error;
                }
                CloseableKt.closeFinally(response, null);
            } catch (Throwable failure) {
                fetched = ResultKt.createFailure(failure);
            }
            // On failure, viewers keeps the empty list created above.
            if (!(fetched instanceof Result.Failure)) {
                viewers = fetched;
            }
        }
        return viewers;
    }
}
