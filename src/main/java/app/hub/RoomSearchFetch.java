/*
 * Coroutine body that searches social rooms on the configured sync server, optionally filtered by
 * catalog item and room type, and turns each returned JSON object into a room through parseRoom.
 * invoke builds a fresh copy through create, which binds the receiver scope, then runs
 * invokeSuspend once with Unit. Unlike the plain string URLs elsewhere, the URL is built with
 * HttpUrl, so the filter values are encoded as query parameters. A missing or unparseable server
 * URL, a non-2xx status, or an exception thrown while sending, reading or parsing all yield an
 * empty list.
 */
package app.hub;

import okhttp3.Response;

import app.json.JsonValues;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomSearchFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String catalogItemId;
    public final String roomType;
    public Object scope;
    public final SocialApiClient api;

    public RoomSearchFetch(SocialApiClient socialApiClient, String catalogItemId, String roomType, Continuation continuation) {
        super(2, continuation);
        this.api = socialApiClient;
        this.catalogItemId = catalogItemId;
        this.roomType = roomType;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        return ((RoomSearchFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        // The copy carries both filters, either of which may be null.
        RoomSearchFetch roomSearchFetch = new RoomSearchFetch(api, catalogItemId, roomType, continuation);
        roomSearchFetch.scope = receiver;
        return roomSearchFetch;
    }

    @Override
    public final Object invokeSuspend(Object state) {
        HttpUrl url;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        String baseUrl = socialApiClient.settings.getSyncServerUrl();
        Object emptyList = CollectionsKt.emptyList();
        // Without a configured sync server, no request is sent and an empty list is returned.
        if (baseUrl == null) {
            return emptyList;
        }
        String roomsUrl = baseUrl.concat("/api/social/rooms");
        try {
            // A malformed URL gives null (or IllegalArgumentException, caught below).
            url = HttpUrl.parse(roomsUrl);
        } catch (IllegalArgumentException e) {
            url = null;
        }
        // When the base URL cannot be parsed, the search ends with an empty list before any
        // request is sent.
        if (url == null) {
            return emptyList;
        }
        HttpUrl.Builder queryBuilder = url.newBuilder();
        String catalogItemId = this.catalogItemId;
        // Each filter is added only when non-null, and addQueryParameter encodes its value; for
        // example, catalogItemId 42 and a null roomType give B/api/social/rooms?catalogItemId=42,
        // and two nulls query the bare rooms path.
        if (catalogItemId != null) {
            queryBuilder.addQueryParameter("catalogItemId", catalogItemId);
        }
        String roomType = this.roomType;
        if (roomType != null) {
            queryBuilder.addQueryParameter("roomType", roomType);
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(queryBuilder.build());
        requestBuilder.header("Authorization", socialApiClient.authorizationHeader());
        requestBuilder.get();
        Request request = requestBuilder.build();
        Object outcome;
        try {
            Response response = socialApiClient.httpClient.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    // A missing body is read as an empty JSON object, and a missing or non-array
                    // rooms key falls back to an empty array, so a successful reply without rooms
                    // yields an empty list; malformed JSON throws and is caught below.
                    JSONArray roomsArray = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONArray("rooms");
                    if (roomsArray == null) {
                        roomsArray = new JSONArray();
                    }
                    ArrayList list = JsonValues.jsonObjects(roomsArray);
                    // Presizes the result to the number of objects; rooms keep the order the
                    // server sent them in.
                    ArrayList rooms = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    outcome = rooms;
                    for (JSONObject jsonObject : (ArrayList<JSONObject>) list) {
                        rooms.add(socialApiClient.parseRoom(jsonObject));
                    }
                } else {
                    outcome = emptyList;
                }
            } catch (Throwable th) {
                // close the response with the failure attached, then rethrow
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable th) {
            // Any exception, including one thrown by parseRoom, becomes a Result failure marker
            // that the final check maps to the empty list.
            outcome = ResultKt.createFailure(th);
        }
        return !(outcome instanceof Result.Failure) ? outcome : emptyList;
    }
}
