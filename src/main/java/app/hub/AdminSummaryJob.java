/*
 * Fetches the admin summary from the hub as a coroutine body. invoke builds a fresh copy bound to
 * the given scope through create, then runs invokeSuspend. invokeSuspend makes one blocking GET
 * against the client's baseUrl, which first passes through requireHttpsUrl. It returns the parsed
 * JSON object or a captured failure, and closeFinally closes the response whether parsing succeeds
 * or throws.
 */
package app.hub;

import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class AdminSummaryJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient hub;

    public AdminSummaryJob(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.hub = aiSyncClient;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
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
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient aiSyncClient = this.hub;
        Object value;
        try {
            // URL building runs inside the outer try, so an exception from requireHttpsUrl or
            // buildRequest becomes a failure value instead of escaping to the caller.
            Request.Builder builder = aiSyncClient.buildRequest(HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl) + "/api/admin/summary");
            builder.get();
            // execute blocks the current thread until the response headers arrive.
            Response response = new RealCall(aiSyncClient.httpClient, builder.build(), false).execute();
            try {
                ResponseBody responseBody = response.body();
                // A missing body is read as "{}". The error branch then finds no "error" key and
                // falls back to the code message, e.g. a 403 with no body fails with "Admin
                // summary returned HTTP 403".
                String text = responseBody != null ? responseBody.string() : "{}";
                if (!response.isSuccessful()) {
                    // An error body that is not JSON makes the JSONObject constructor throw, and
                    // that parse exception becomes the failure instead of the HTTP message.
                    String message = AiSyncClient.optNullableString("error", new JSONObject(text));
                    if (message == null) {
                        message = "Admin summary returned HTTP " + response.code();
                    }
                    throw new IllegalStateException(message.toString());
                }
                // On success the same text is parsed, and the JSONObject itself is the result
                // value.
                value = new JSONObject(text);
            } catch (Throwable closeError) {
                kotlin.io.CloseableKt.closeFinally(response, closeError);
                throw closeError;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Throwable error) {
            // Every Throwable, including network and JSON errors and the status exception above,
            // is turned into a Result failure value.
            value = ResultKt.createFailure(error);
        }
        return app.functional.Results.box(value);
    }
}
