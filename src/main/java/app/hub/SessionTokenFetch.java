package app.hub;

import org.json.JSONObject;

import app.functional.BiMapper;
import app.hub2.HubNotesClient;
import app.sync2.AppTracing;
import calls.RealCall;
import concurrency.CoroutineScope;
import continuations.SuspendLambda;
import core.FailureResult;
import core.Unit;
import coroutine.Continuation;
import discovery.DiscoveryRequestBuilder;
import http.HttpResponse;
import http.ResponseBody;
import intrinsics.CoroutineSingletons;

/**
 * Coroutine body that fetches the social session token. Every failure gives null rather than an
 * empty list.
 */
public final class SessionTokenFetch extends SuspendLambda implements BiMapper {
    public Object scope;
    public final SocialApiClient api;

    public SessionTokenFetch(SocialApiClient api, Continuation continuation) {
        super(2, continuation);
        this.api = api;
    }

    @Override
    public final Object combine(Object receiver, Object continuation) {
        return ((SessionTokenFetch) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        SessionTokenFetch sessionTokenFetch = new SessionTokenFetch(api, continuation);
        sessionTokenFetch.scope = receiver;
        return sessionTokenFetch;
    }

    @Override
    public final Object invokeSuspend(Object state) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        String baseUrl = socialApiClient.settings.getBaseUrl();
        Object fallback = null;
        // Without a configured base URL no request is made.
        if (baseUrl == null) {
            return null;
        }
        DiscoveryRequestBuilder requestBuilder = new DiscoveryRequestBuilder();
        // This endpoint sits under /api/v1, unlike the room endpoints.
        requestBuilder.setUrl(baseUrl.concat("/api/v1/social/session"));
        requestBuilder.addHeader("Authorization", socialApiClient.authorizationHeader());
        requestBuilder.get();
        HubNotesClient request = requestBuilder.buildRequest();
        Object outcome;
        try {
            HttpResponse response = new RealCall(socialApiClient.httpClient, request, false).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body;
                    // optString does not throw on a missing "token". A body that does not parse as
                    // a JSON object throws, and the outer catch turns that into null.
                    outcome = new JSONObject(responseBody != null ? responseBody.string() : "").optString("token");
                } else {
                    // Non-2xx statuses return null without reading the body.
                    outcome = null;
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
        return !(outcome instanceof FailureResult) ? outcome : fallback;
    }
}
