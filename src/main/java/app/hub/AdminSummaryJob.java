package app.hub;

import A4.Function2;
import G2.DiscoveryRequestBuilder;
import J4.CoroutineScope;
import R4.Response;
import R4.ResponseBody;
import V4.RealCall;
import app.sync2.AppTracing;
import m4.Result;
import m4.Unit;
import org.json.JSONObject;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * GETs the admin summary. It completes with the parsed JSONObject or a failure.
 */
public final class AdminSummaryJob extends SuspendLambda implements Function2 {
    public Object scope;
    public final AiSyncClient hub;

    public AdminSummaryJob(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        AdminSummaryJob job = new AdminSummaryJob(this.hub, completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((AdminSummaryJob) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        Object value;
        try {
            DiscoveryRequestBuilder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/admin/summary");
            builder.get();
            Response response = new RealCall(aiSyncClient.httpClient, builder.buildRequest(), false).execute();
            try {
                ResponseBody responseBody = response.body;
                // A missing body becomes "{}", so parsing succeeds and every field lookup comes
                // back absent.
                String text = responseBody != null ? responseBody.string() : "{}";
                if (!response.isSuccessful()) {
                    // The error body is parsed without a guard. A non-JSON body throws here, so
                    // the failure carries that parse error instead of the HTTP message.
                    String message = AiSyncClient.access$optNullableString("error", new JSONObject(text));
                    if (message == null) {
                        // For example, "Admin summary returned HTTP 403" when the body has no
                        // "error" field.
                        message = "Admin summary returned HTTP " + response.code;
                    }
                    throw new IllegalStateException(message.toString());
                }
                // A 2xx body that is not a JSON object also ends as a failure Result.
                value = new JSONObject(text);
            } catch (Throwable closeError) {
                com.bumptech.glide.d.o(response, closeError);
                throw closeError;
            }
            com.bumptech.glide.d.o(response, null);
        } catch (Throwable error) {
            value = AppTracing.toFailure(error);
        }
        return new Result(value);
    }
}
