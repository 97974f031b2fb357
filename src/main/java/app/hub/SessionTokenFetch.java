/*
 * Coroutine body that asks the configured sync server for a social session token through a
 * blocking GET on /api/v1/social/session and returns the token string. invoke builds a fresh copy
 * through create, which binds the receiver scope, then runs invokeSuspend once with Unit. A
 * missing server URL, a non-2xx status, or an exception thrown while sending, reading or parsing
 * all yield null.
 */
package app.hub;

import okhttp3.Response;

import kotlin.Result;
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

import org.json.JSONObject;

public final class SessionTokenFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient api;

    public SessionTokenFetch(SocialApiClient api, Continuation continuation) {
        super(2, continuation);
        this.api = api;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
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
        ResultKt.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        String baseUrl = socialApiClient.settings.getSyncServerUrl();
        Object fallback = null;
        // Without a configured sync server, no request is sent and the result is null.
        if (baseUrl == null) {
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder();
        // The base URL is joined to the path with plain concatenation, so a base B becomes
        // B/api/v1/social/session.
        requestBuilder.url(baseUrl.concat("/api/v1/social/session"));
        requestBuilder.header("Authorization", socialApiClient.authorizationHeader());
        requestBuilder.get();
        Request request = requestBuilder.build();
        Object outcome;
        try {
            Response response = socialApiClient.httpClient.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    // optString returns an empty string when the token key is absent, so a
                    // successful reply without a token yields "" rather than null; a missing body
                    // becomes an empty string, which JSONObject rejects with an exception that
                    // ends in the null fallback.
                    outcome = new JSONObject(responseBody != null ? responseBody.string() : "").optString("token");
                } else {
                    outcome = null;
                }
            } catch (Throwable th) {
                // close the response with the failure attached, then rethrow
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable th) {
            // Any exception becomes a Result failure marker, which the final check replaces with
            // null.
            outcome = ResultKt.createFailure(th);
        }
        return !(outcome instanceof Result.Failure) ? outcome : fallback;
    }
}
