/*
 * Coroutine body that loads the messages of one social room from the configured sync server and
 * turns each returned JSON object into a message through the api's parseMessage. invoke builds a
 * fresh copy through create, which binds the receiver scope, then runs invokeSuspend once with
 * Unit. The body makes a blocking HTTP GET and never returns COROUTINE_SUSPENDED. A missing server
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
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomMessagesFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient api;
    public final int limit;
    public final String roomId;

    public RoomMessagesFetch(SocialApiClient socialApiClient, String roomId, int limit, Continuation continuation) {
        super(2, continuation);
        this.api = socialApiClient;
        this.roomId = roomId;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        return ((RoomMessagesFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        // The copy keeps roomId and limit, so every invocation queries the same room with the same
        // page size.
        RoomMessagesFetch roomMessagesFetch = new RoomMessagesFetch(api, roomId, limit, continuation);
        roomMessagesFetch.scope = receiver;
        return roomMessagesFetch;
    }

    @Override
    public final Object invokeSuspend(Object state) {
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
        Request.Builder requestBuilder = new Request.Builder();
        // roomId and limit are concatenated as given; for example, base B, room r1 and limit 50
        // give B/api/social/rooms/r1/messages?limit=50.
        requestBuilder.url(new StringBuilder(baseUrl).append("/api/social/rooms/").append(roomId).append("/messages?limit=").append(limit).toString());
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
                    // messages key falls back to an empty array, so a successful reply without
                    // messages yields an empty list; malformed JSON throws and is caught below.
                    JSONArray messagesArray = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONArray("messages");
                    if (messagesArray == null) {
                        messagesArray = new JSONArray();
                    }
                    ArrayList list = JsonValues.jsonObjects(messagesArray);
                    // Presizes the result to the number of objects; messages keep the order the
                    // server sent them in.
                    ArrayList messages = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    outcome = messages;
                    for (JSONObject jsonObject : (ArrayList<JSONObject>) list) {
                        messages.add(socialApiClient.parseMessage(jsonObject));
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
            // Any exception, including one thrown by parseMessage, becomes a Result failure marker
            // that the final check maps to the empty list.
            outcome = ResultKt.createFailure(th);
        }
        // Errors and an empty room both come back as the same empty list.
        return !(outcome instanceof Result.Failure) ? outcome : emptyList;
    }
}
