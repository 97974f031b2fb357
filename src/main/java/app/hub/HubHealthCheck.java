/*
 * Checks whether the hub answers and returns a HubCheckResult or a failure result. Both requests
 * use a short-timeout copy of the shared HTTP client. With credentials, fetchHealthInfo is tried
 * first, and a reply whose ok flag is true ends the check as HubCheckResult(true, info). Otherwise
 * the plain checkHealth probe decides. True gives HubCheckResult(false, ...) with any non-failed
 * health info attached, while false or an error becomes a failure.
 */
package app.hub;

import java.util.concurrent.TimeUnit;

public final class HubHealthCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient repository;

    public HubHealthCheck(AiSyncClient aisyncclient, kotlin.coroutines.Continuation r4_) {
        super(2, r4_);
        repository = aisyncclient;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((HubHealthCheck) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj1)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation r4_) {
        // The scope is stored on the new instance, and the client is taken from this one.
        HubHealthCheck hubhealthcheck = new HubHealthCheck(repository, r4_);
        hubhealthcheck.scope = obj;
        return hubhealthcheck;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        AiSyncClient aisyncclient = repository;
        Object result;
        try {
            // Any exception from requireHttpsUrl or a later step is caught at the end and returned
            // as a failure result.
            String s = HubUrls.INSTANCE.requireHttpsUrl(aisyncclient.baseUrl);
            okhttp3.OkHttpClient.Builder clientbuilder = aisyncclient.httpClient.newBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            // Each phase gets 4 seconds and the whole call 6; newBuilder leaves the shared
            // client's own settings unchanged.
            clientbuilder.connectTimeout(4L, unit);
            clientbuilder.readTimeout(4L, unit);
            clientbuilder.writeTimeout(4L, unit);
            clientbuilder.callTimeout(6L, unit);
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient(clientbuilder);
            // The authenticated health endpoint is only tried when a token or a user/secret pair is set.
            boolean hasCredentials;
            String token = aisyncclient.bearerToken;
            // A non-blank token is enough on its own; without one, both username and password must
            // be non-blank. For example, a blank token with user "a" and password "b" gives true.
            if (token == null || kotlin.text.StringsKt.isBlank(token)) {
                String user = aisyncclient.username;
                String secret = aisyncclient.password;
                hasCredentials = user != null && !kotlin.text.StringsKt.isBlank(user) && secret != null && !kotlin.text.StringsKt.isBlank(secret);
            } else {
                hasCredentials = true;
            }
            Object healthResult;
            if (hasCredentials) {
                Object value;
                try {
                    value = AiSyncClient.fetchHealthInfo(aisyncclient, s, client);
                } catch (Throwable throwable) {
                    value = kotlin.ResultKt.createFailure(throwable);
                }
                healthResult = value;
            } else {
                healthResult = null;
            }
            HubHealthInfo healthinfo = null;
            if (healthResult != null) {
                Object value = healthResult;
                // A failed fetch, a null reply and an ok flag of false all fall through to the
                // probe.
                healthinfo = (HubHealthInfo) (value instanceof kotlin.Result.Failure ? null : value);
                if (healthinfo == null || !healthinfo.ok) {
                    healthinfo = null;
                }
            }
            if (healthinfo != null) {
                result = new HubCheckResult(true, healthinfo);
            } else {
                Object probe;
                try {
                    probe = AiSyncClient.checkHealth(aisyncclient, s, client);
                } catch (Throwable throwable) {
                    probe = kotlin.ResultKt.createFailure(throwable);
                }
                Boolean obj4 = Boolean.FALSE;
                // A failed probe counts as false here.
                if (!(Boolean) (!(probe instanceof kotlin.Result.Failure) ? probe : obj4)) {
                    // The thrown error is the probe's exception if there is one, then the health
                    // fetch's exception, then a generic IllegalStateException; it is caught below
                    // and returned as a failure.
                    Throwable throwable = probe instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) probe).exception : null;
                    if (throwable == null) {
                        Throwable healthError = healthResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) healthResult).exception : null;
                        throwable = healthError != null ? healthError
                                : new IllegalStateException("Hub health check failed");
                    }
                    throw throwable;
                }
                // Health info that came back without ok set to true is still passed along in the
                // false result.
                HubHealthInfo fallback = null;
                if (healthResult != null) {
                    Object value = healthResult;
                    if (!(value instanceof kotlin.Result.Failure)) {
                        fallback = (HubHealthInfo) value;
                    }
                }
                result = new HubCheckResult(false, fallback);
            }
        } catch (Throwable throwable) {
            result = kotlin.ResultKt.createFailure(throwable);
        }
        return app.functional.Results.box(result);
    }
}
