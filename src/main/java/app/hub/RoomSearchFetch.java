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
import http.HttpUrl;
import http.HttpUrlBuilder;
import http.ResponseBody;
import intrinsics.CoroutineSingletons;

/**
 * Coroutine body that lists rooms, optionally filtered by catalog item and room type. Failures of
 * any kind yield the shared empty list.
 */
public final class RoomSearchFetch extends SuspendLambda implements BiMapper {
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
    public final Object combine(Object receiver, Object continuation) {
        return ((RoomSearchFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        RoomSearchFetch roomSearchFetch = new RoomSearchFetch(api, catalogItemId, roomType, continuation);
        roomSearchFetch.scope = receiver;
        return roomSearchFetch;
    }

    @Override
    public final Object invokeSuspend(Object state) {
        HttpUrl url;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        String baseUrl = socialApiClient.settings.getBaseUrl();
        Object emptyList = EmptyList.INSTANCE;
        if (baseUrl == null) {
            return emptyList;
        }
        // The URL is parsed before filters are added, so a base URL that does not parse ends in an
        // empty list with no request sent.
        String roomsUrl = baseUrl.concat("/api/social/rooms");
        try {
            HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder();
            // A malformed URL surfaces as IllegalArgumentException, which is caught below.
            httpUrlBuilder.parse(null, roomsUrl);
            url = httpUrlBuilder.build();
        } catch (IllegalArgumentException e) {
            url = null;
        }
        if (url == null) {
            return emptyList;
        }
        // Each filter is added only when non-null. With both null the request has no query string;
        // with both set it ends in "?catalogItemId=X&roomType=Y".
        HttpUrlBuilder queryBuilder = url.newBuilder();
        String catalogItemId = this.catalogItemId;
        if (catalogItemId != null) {
            queryBuilder.addQueryParameter("catalogItemId", catalogItemId);
        }
        String roomType = this.roomType;
        if (roomType != null) {
            queryBuilder.addQueryParameter("roomType", roomType);
        }
        DiscoveryRequestBuilder requestBuilder = new DiscoveryRequestBuilder();
        // The built URL is assigned directly rather than through setUrl.
        requestBuilder.url = queryBuilder.build();
        requestBuilder.addHeader("Authorization", socialApiClient.authorizationHeader());
        requestBuilder.get();
        HubNotesClient request = requestBuilder.buildRequest();
        Object outcome;
        try {
            HttpResponse response = new RealCall(socialApiClient.httpClient, request, false).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body;
                    // A missing body parses as "{}", and a missing or non-array "rooms" becomes an
                    // empty array.
                    JSONArray roomsArray = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONArray("rooms");
                    if (roomsArray == null) {
                        roomsArray = new JSONArray();
                    }
                    ArrayList list = com.bumptech.glide.d.G(roomsArray);
                    ArrayList rooms = new ArrayList(CollectionSizes.capacityFor(list));
                    outcome = rooms;
                    // An exception from parseRoom reaches the catch below, discarding any rooms
                    // already parsed.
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
            // The response is closed on the success path as well.
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable th) {
            outcome = AppTracing.createFailure(th);
        }
        // Non-2xx statuses, call errors and parse errors all end as the empty list.
        return !(outcome instanceof FailureResult) ? outcome : emptyList;
    }
}
