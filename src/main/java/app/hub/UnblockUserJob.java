/*
 * Removes a block on another user through the social API. invoke copies the job into the given
 * scope via create, and invokeSuspend sends a DELETE for the encoded user id. It returns Unit or a
 * captured failure. Status handling and error reporting are left to
 * SocialApiClient.executeOrThrow, which receives the built request and the unblock message.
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
import okhttp3.internal.Util;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public final class UnblockUserJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient hub;
    public final String userId;

    public UnblockUserJob(SocialApiClient socialApiClient, String userId, Continuation continuation) {
        super(2, continuation);
        this.hub = socialApiClient;
        this.userId = userId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        UnblockUserJob job = new UnblockUserJob(this.hub, this.userId, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((UnblockUserJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = this.hub;
        String userId = this.userId;
        try {
            String baseUrl = socialApiClient.settings.getSyncServerUrl();
            // Without a configured sync server the job fails with a connect-first message before
            // any request is built.
            if (baseUrl == null) {
                throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
            }
            Request.Builder discoveryRequestBuilder = new Request.Builder();
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append("/api/v1/social/blocks/");
            Charset charset = Charsets.UTF_8;
            // URLEncoder applies form encoding, so the id stays a single path segment. For
            // example, "a b/c" is sent as "a+b%2Fc". The base URL itself is used as stored.
            discoveryRequestBuilder.url(sb + URLEncoder.encode(userId, charset.name()));
            discoveryRequestBuilder.header("Authorization", socialApiClient.authorizationHeader());
            // Util.EMPTY_REQUEST supplies a zero-length body for the DELETE.
            discoveryRequestBuilder.method("DELETE", Util.EMPTY_REQUEST);
            socialApiClient.executeOrThrow(discoveryRequestBuilder.build(), "Could not unblock this user.");
            Unit value = Unit.INSTANCE;
            return app.functional.Results.box(value);
        } catch (Throwable error) {
            // Any Throwable, including the missing-server exception above, is returned as a Result
            // failure.
            return app.functional.Results.box(ResultKt.createFailure(error));
        }
    }
}
