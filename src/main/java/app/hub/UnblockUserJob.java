package app.hub;

import A4.Function2;
import G2.DiscoveryRequestBuilder;
import I4.Charsets;
import J4.CoroutineScope;
import S4.ByteArrays;
import app.sync2.AppTracing;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import m4.Result;
import m4.Unit;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * Coroutine body that DELETEs the block entry for userId. It completes with Unit or a failure.
 */
public final class UnblockUserJob extends SuspendLambda implements Function2 {
    public Object scope;
    public final SocialApiClient hub;
    public final String userId;

    public UnblockUserJob(SocialApiClient socialApiClient, String userId, Continuation continuation) {
        super(2, continuation);
        this.hub = socialApiClient;
        this.userId = userId;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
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
        AppTracing.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = this.hub;
        String userId = this.userId;
        // Every throwable, including the missing-hub case, is returned as a failure Result rather
        // than thrown.
        try {
            String baseUrl = socialApiClient.settings.baseUrl();
            // Without a hub base URL no request is built, and the caller gets this message as the
            // failure.
            if (baseUrl == null) {
                throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
            }
            DiscoveryRequestBuilder discoveryRequestBuilder = new DiscoveryRequestBuilder();
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append("/api/v1/social/blocks/");
            Charset charset = Charsets.UTF_8;
            // The id is URL-encoded as UTF-8 so reserved characters stay inside one path segment.
            // For example, "a b/c" becomes "a+b%2Fc".
            discoveryRequestBuilder.setUrl(sb + URLEncoder.encode(userId, charset.name()));
            discoveryRequestBuilder.addHeader("Authorization", socialApiClient.authorizationHeader());
            // DELETE is sent with an empty body, not a JSON one.
            discoveryRequestBuilder.setMethod("DELETE", ByteArrays.EMPTY);
            SocialApiClient.executeChecked(socialApiClient, discoveryRequestBuilder.buildRequest(), "Could not unblock this user.");
            Unit value = Unit.INSTANCE;
            return new Result(value);
        } catch (Throwable error) {
            return new Result(AppTracing.toFailure(error));
        }
    }
}
