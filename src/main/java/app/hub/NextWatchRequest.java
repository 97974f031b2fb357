/*
 * Tells the hub that a profile wants the next item for a catalog, using one POST whose outcome is
 * boxed as Unit or a failure result. create copies the profile and catalog ids and stores the
 * scope. invokeSuspend builds the request with the client's buildRequest, runs it synchronously
 * and checks only the status.
 */
package app.hub;

import org.json.JSONObject;

public final class NextWatchRequest extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient repository;
    public final String profileId;
    public final String catalogId;

    public NextWatchRequest(AiSyncClient aisyncclient, String s, String s1, kotlin.coroutines.Continuation r4_) {
        super(2, r4_);
        repository = aisyncclient;
        profileId = s;
        catalogId = s1;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((NextWatchRequest) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj1)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation r4_) {
        String s = profileId;
        String s1 = catalogId;
        NextWatchRequest nextwatchrequest = new NextWatchRequest(repository, s, s1, r4_);
        nextwatchrequest.scope = obj;
        return nextwatchrequest;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        AiSyncClient aisyncclient = repository;
        String s = profileId;
        String s1 = catalogId;
        Object result;
        try {
            String s2 = HubUrls.INSTANCE.requireHttpsUrl(aisyncclient.baseUrl);
            JSONObject jsonobject = (new JSONObject()).put("profileId", s);
            // The catalog id is put into the path as given, so id "c1" gives base +
            // "/api/catalog/c1/next-watch"; the body is {"profileId": profileId}.
            okhttp3.Request.Builder requestbuilder = aisyncclient.buildRequest(s2 + "/api/catalog/" + s1 + "/next-watch");
            String s3 = jsonobject.toString();
            requestbuilder.method("POST", okhttp3.RequestBody.create(s3, aisyncclient.jsonMediaType));
            okhttp3.Request request = requestbuilder.build();
            // execute() blocks the current thread until the hub answers or the client's timeouts
            // end the call.
            okhttp3.Response response = new okhttp3.internal.connection.RealCall(aisyncclient.httpClient, request, false).execute();
            try {
                if (!response.isSuccessful()) {
                    // A 404 reply, for instance, becomes "Server returned HTTP 404"; the body is
                    // never read.
                    throw new IllegalStateException("Server returned HTTP " + response.code());
                }
            } catch (Throwable throwable) {
                // The response is closed on both paths before the error or the Unit result leaves.
                kotlin.io.CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
            result = kotlin.Unit.INSTANCE;
        } catch (Throwable throwable) {
            // URL, network and status errors all end up here as a failure result rather than being
            // thrown.
            result = kotlin.ResultKt.createFailure(throwable);
        }
        return app.functional.Results.box(result);
    }
}
