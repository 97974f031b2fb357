/*
 * Asks the sync server to rewind a shared room by posting a rewind_request control action with
 * position and duration in milliseconds, and reports as a Boolean whether the server accepted it.
 * create copies the captured room id and times into a fresh instance bound to the scope, and
 * invoke runs it. invokeSuspend builds and executes the request synchronously on the calling
 * thread. A missing server URL, a network error or a non-2xx status all give false, while errors
 * raised while building the request are rethrown.
 */
package app.hub;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class SendRewindRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final SocialApiClient this$0;
    public final String $roomId;
    public final long $positionMs;
    public final long $durationMs;

    public SendRewindRequest(SocialApiClient socialApi, String str, long j, long j2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = socialApi;
        this.$roomId = str;
        this.$positionMs = j;
        this.$durationMs = j2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendRewindRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SendRewindRequest sendRewindRequest = new SendRewindRequest(this.this$0, this.$roomId, this.$positionMs, this.$durationMs, continuation);
        sendRewindRequest.L$0 = obj;
        return sendRewindRequest;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
            SocialApiClient socialApi = this.this$0;
            String baseUrl = socialApi.settings.getSyncServerUrl();
            if (baseUrl == null) {
                // Without a configured sync server nothing is sent and the result is false.
                return Boolean.FALSE;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("action", "rewind_request");
            jSONObject.put("positionMs", this.$positionMs);
            jSONObject.put("durationMs", this.$durationMs);
            Request.Builder requestBuilder = new Request.Builder();
            // For room id r1 the URL is the base URL followed by /api/social/rooms/r1/control.
            requestBuilder.url(new StringBuilder(baseUrl).append("/api/social/rooms/").append(this.$roomId).append("/control").toString());
            requestBuilder.header("Authorization", socialApi.authorizationHeader());
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.method("POST", RequestBody.create(string, socialApi.jsonMediaType));
            Request request = requestBuilder.build();
            Object outcome;
            try {
                OkHttpClient httpClient = socialApi.httpClient;
                // getClass() throws NullPointerException if httpClient is null; because this is
                // inside the try, that case also ends as false.
                httpClient.getClass();
                // execute() blocks until the response arrives.
                Response response = httpClient.newCall(request).execute();
                boolean successful;
                try {
                    successful = response.isSuccessful();
                } catch (Throwable th) {
                    // Close the response and keep the original failure as the cause.
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                // The response is closed as soon as its status is read; the body is never
                // consumed.
                CloseableKt.closeFinally(response, null);
                outcome = successful;
            } catch (Throwable th) {
                // Network and I/O failures are captured as a Result.Failure rather than thrown.
                outcome = ResultKt.createFailure(th);
            }
            // An Result.Failure outcome is reported as false; otherwise the Boolean from isSuccessful is
            // returned.
            return outcome instanceof Result.Failure ? Boolean.FALSE : outcome;
        } catch (Throwable th) {
            // Failures outside the call itself, such as a JSONException or a malformed URL
            // rejected by the builder, propagate unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable leave invokeSuspend, which declares no checked
        // exceptions.
        throw (T) thrown;
    }
}
