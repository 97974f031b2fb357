/*
 * Coroutine body that fetches the social inbox room list from the configured sync server and turns
 * each returned JSON object into a room through the api's parseRoom. invoke builds a fresh copy
 * through create, which binds the receiver scope, then runs invokeSuspend once with Unit. The body
 * makes a blocking HTTP GET and never returns COROUTINE_SUSPENDED. A missing server URL, a non-2xx
 * status, or an exception thrown while sending, reading or parsing all yield an empty list instead
 * of an error.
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
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomListFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient api;
    public final int limit;

    public RoomListFetch(SocialApiClient api, int limit, Continuation completion) {
        super(2, completion);
        this.api = api;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        return ((RoomListFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        RoomListFetch roomListFetch = new RoomListFetch(api, limit, continuation);
        roomListFetch.scope = receiver;
        return roomListFetch;
    }

    @Override
    public final Object invokeSuspend(Object state) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        String baseUrl = socialApiClient.settings.getSyncServerUrl();
        Object emptyList = CollectionsKt.emptyList();
        // With no sync server configured, no request is sent and the caller gets the empty list.
        if (baseUrl == null) {
            return emptyList;
        }
        Request.Builder requestBuilder = new Request.Builder();
        // limit is appended as given; for example, a base URL B and limit 20 give
        // B/api/social/inbox?limit=20.
        requestBuilder.url(new StringBuilder(baseUrl).append("/api/social/inbox?limit=").append(limit).toString());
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
                    // Presizes the result to the number of objects; each object becomes one parsed
                    // room, kept in server order.
                    ArrayList rooms = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    outcome = rooms;
                    for (JSONObject jsonObject : (ArrayList<JSONObject>) list) {
                        rooms.add(api.parseRoom(jsonObject));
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
            // Any exception, including one thrown by parseRoom, becomes a Result failure marker so
            // that the final check can map it to the empty list.
            outcome = ResultKt.createFailure(th);
        }
        // Failures collapse to the empty list, so callers cannot tell an error from a room list
        // that is truly empty.
        return !(outcome instanceof Result.Failure) ? outcome : emptyList;
    }
}
