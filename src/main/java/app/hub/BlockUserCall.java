/*
 * Coroutine body that sends one POST to the social blocks endpoint for a single user id, using the
 * client's settings, authorization header and request helper. create copies the client and the id
 * into a fresh instance bound to the given scope, and invoke runs that instance at once.
 * invokeSuspend does all the work without ever suspending and yields Unit on success.
 */
package app.hub;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.net.URLEncoder;

/**
 * Blocks one user through the social API. Failures are caught and returned inside the Result outcome
 * instead of thrown.
 */
public final class BlockUserCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient client;
    public final String userId;

    public BlockUserCall(SocialApiClient socialApiClient, String userId, Continuation completion) {
        super(2, completion);
        this.client = socialApiClient;
        this.userId = userId;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((BlockUserCall) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        BlockUserCall blockUserCall = new BlockUserCall(client, userId, completion);
        blockUserCall.scope = value;
        return blockUserCall;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        SocialApiClient socialApiClient = this.client;
        String str = this.userId;
        Object outcome;
        try {
            String serverUrl = socialApiClient.settings.getSyncServerUrl();
            // A missing server URL is turned into an exception here, so it ends up in the failure
            // outcome just like a network error would.
            if (serverUrl == null) {
                throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
            }
            Request.Builder requestBuilder = new Request.Builder();
            // The id is URL-encoded as UTF-8 so it stays one path segment; for example "a b/c"
            // becomes "a+b%2Fc".
            requestBuilder.url(serverUrl + "/api/v1/social/blocks/" + URLEncoder.encode(str, Charsets.UTF_8.name()));
            requestBuilder.header("Authorization", socialApiClient.authorizationHeader());
            // OkHttp rejects a POST without a body, so an empty JSON object is sent.
            requestBuilder.method("POST", RequestBody.create("{}", socialApiClient.jsonMediaType));
            // executeOrThrow receives this message for a failed call, and whatever it throws
            // becomes the failure outcome.
            socialApiClient.executeOrThrow(requestBuilder.build(), "Could not block this user.");
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        return app.functional.Results.box(outcome);
    }
}
