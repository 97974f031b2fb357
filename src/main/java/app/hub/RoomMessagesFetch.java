package app.hub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.functional.BiMapper;
import app.hub2.HubNotesClient;
import app.sync2.AppTracing;
import calls.RealCall;
import collections.CollectionSizes;
import collections.EmptyList;
import concurrency.CoroutineScope;
import continuations.SuspendLambda;
import core.FailureResult;
import core.Unit;
import coroutine.Continuation;
import discovery.DiscoveryRequestBuilder;
import http.HttpResponse;
import http.ResponseBody;
import intrinsics.CoroutineSingletons;
import text.Strings;

/**
 * Coroutine body that loads up to limit messages of one room. Any failure becomes the shared empty
 * list.
 */
public final class RoomMessagesFetch extends SuspendLambda implements BiMapper {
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
    public final Object combine(Object receiver, Object continuation) {
        return ((RoomMessagesFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        // Each call gets a fresh instance that keeps roomId and limit; only the scope receiver
        // differs.
        RoomMessagesFetch roomMessagesFetch = new RoomMessagesFetch(api, roomId, limit, continuation);
        roomMessagesFetch.scope = receiver;
        return roomMessagesFetch;
    }

    @Override
    public final Object invokeSuspend(Object state) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        String baseUrl = socialApiClient.settings.getBaseUrl();
        Object emptyList = EmptyList.INSTANCE;
        // Without a configured base URL no request is made.
        if (baseUrl == null) {
            return emptyList;
        }
        DiscoveryRequestBuilder requestBuilder = new DiscoveryRequestBuilder();
        // roomId and limit are inserted as given, without encoding. For example, room "r1" with
        // limit 50 gives "<base>/api/social/rooms/r1/messages?limit=50".
        requestBuilder.setUrl(Strings.concat(baseUrl, "/api/social/rooms/").append(roomId).append("/messages?limit=").append(limit).toString());
        requestBuilder.addHeader("Authorization", socialApiClient.authorizationHeader());
        requestBuilder.get();
        HubNotesClient request = requestBuilder.buildRequest();
        Object outcome;
        try {
            HttpResponse response = new RealCall(socialApiClient.httpClient, request, false).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body;
                    // A missing body is parsed as "{}". A missing or non-array "messages" becomes
                    // an empty array.
                    JSONArray messagesArray = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONArray("messages");
                    if (messagesArray == null) {
                        messagesArray = new JSONArray();
                    }
                    ArrayList list = com.bumptech.glide.d.G(messagesArray);
                    ArrayList messages = new ArrayList(CollectionSizes.capacityFor(list));
                    outcome = messages;
                    // Each element is treated as a JSONObject. An exception from parseMessage
                    // discards the whole list through the catch below.
                    for (JSONObject jsonObject : (ArrayList<JSONObject>) list) {
                        messages.add(SocialApiClient.parseMessage(jsonObject));
                    }
                } else {
                    outcome = emptyList;
                }
            } catch (Throwable th) {
                // close the response with the failure attached, then rethrow
                com.bumptech.glide.d.o(response, th);
                throw th;
            }
            // The response is also closed after a successful read.
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable th) {
            outcome = AppTracing.createFailure(th);
        }
        // Non-2xx statuses and thrown errors are both returned as the empty list.
        return !(outcome instanceof FailureResult) ? outcome : emptyList;
    }
}
