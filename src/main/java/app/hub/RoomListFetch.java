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
 * Coroutine body that loads the social inbox and yields a list of parsed rooms. Every failure
 * collapses to the shared empty list, so callers cannot tell an error from an empty inbox.
 */
public final class RoomListFetch extends SuspendLambda implements BiMapper {
    public Object scope;
    public final SocialApiClient api;
    public final int limit;

    public RoomListFetch(SocialApiClient api, int limit, Continuation completion) {
        super(2, completion);
        this.api = api;
        this.limit = limit;
    }

    @Override
    public final Object combine(Object receiver, Object continuation) {
        return ((RoomListFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        // Each call gets a fresh instance carrying the same api and limit, so the receiver stored
        // in scope is never shared between runs.
        RoomListFetch roomListFetch = new RoomListFetch(api, limit, continuation);
        roomListFetch.scope = receiver;
        return roomListFetch;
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
        // limit is appended as plain text. For example, limit 20 gives
        // "<base>/api/social/inbox?limit=20".
        requestBuilder.setUrl(Strings.concat(baseUrl, "/api/social/inbox?limit=").append(limit).toString());
        requestBuilder.addHeader("Authorization", socialApiClient.authorizationHeader());
        requestBuilder.get();
        HubNotesClient request = requestBuilder.buildRequest();
        Object outcome;
        try {
            HttpResponse response = new RealCall(socialApiClient.httpClient, request, false).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body;
                    // A missing body is parsed as "{}", which has no "rooms" key.
                    JSONArray roomsArray = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONArray("rooms");
                    // optJSONArray gives null for a missing or non-array "rooms", and both cases
                    // become an empty list.
                    if (roomsArray == null) {
                        roomsArray = new JSONArray();
                    }
                    ArrayList list = com.bumptech.glide.d.G(roomsArray);
                    ArrayList rooms = new ArrayList(CollectionSizes.capacityFor(list));
                    outcome = rooms;
                    // Every element is treated as a JSONObject. An exception from parseRoom
                    // reaches the catch below, and the whole result becomes empty.
                    for (JSONObject jsonObject : (ArrayList<JSONObject>) list) {
                        rooms.add(SocialApiClient.parseRoom(jsonObject));
                    }
                } else {
                    outcome = emptyList;
                }
            } catch (Throwable th) {
                // close the response with the failure attached, then rethrow
                com.bumptech.glide.d.o(response, th);
                throw th;
            }
            // The success path also closes the response, so it is released whatever the status.
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable th) {
            outcome = AppTracing.createFailure(th);
        }
        // Completes without suspending, because the call runs inside invokeSuspend.
        return !(outcome instanceof FailureResult) ? outcome : emptyList;
    }
}
