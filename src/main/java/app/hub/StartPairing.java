/*
 * Starts device pairing with the hub. It posts the device name to the pairing start endpoint and
 * parses the reply into a PairingStart, which is returned through Results.box as a success or a
 * failure. create binds a fresh copy to the scope, invoke runs it, and invokeSuspend performs the
 * HTTP call synchronously. Every error after the incoming result check, from URL validation
 * through JSON parsing, is returned as a failure value rather than thrown.
 */
package app.hub;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import okhttp3.Request;
import kotlin.Result;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class StartPairing extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient this$0;
    public final String $deviceName;

    public StartPairing(AiSyncClient hubApi, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = hubApi;
        this.$deviceName = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartPairing) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        StartPairing startPairing = new StartPairing(this.this$0, this.$deviceName, continuation);
        startPairing.scope = obj;
        return startPairing;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the try and is not turned into a failure
        // value.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient hubApi = this.this$0;
        String str = this.$deviceName;
        try {
            // Anything requireHttpsUrl throws is caught by the outer catch and returned as a
            // failure.
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(hubApi.baseUrl);
            JSONObject put = new JSONObject().put("deviceName", str);
            okhttp3.Request.Builder requestBuilder = hubApi.buildRequest(baseUrl.concat("/api/v1/pairing/start"));
            String string = put.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.method("POST", okhttp3.RequestBody.create(string, hubApi.jsonMediaType));
            Request request = requestBuilder.build();
            OkHttpClient httpClient = hubApi.httpClient;
            httpClient.getClass();
            // The call runs synchronously on the current thread; false marks it as not being a web
            // socket call.
            Response responseExecute = new RealCall(httpClient, request, false).execute();
            PairingStart pairingStart;
            try {
                if (!responseExecute.isSuccessful()) {
                    // A non-2xx status, for example 404, becomes a failure with the message Server
                    // returned HTTP 404.
                    throw new IllegalStateException(("Server returned HTTP " + responseExecute.code()).toString());
                }
                ResponseBody responseBody = responseExecute.body();
                // A missing body is parsed as an empty object, so deviceCode and pairingUrl then
                // become empty strings through optString.
                JSONObject jSONObject = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                String strOptString = jSONObject.optString("deviceCode");
                Intrinsics.checkNotNullExpressionValue(strOptString, "optString(...)");
                String strOptString2 = jSONObject.optString("pairingUrl");
                Intrinsics.checkNotNullExpressionValue(strOptString2, "optString(...)");
                // pollIntervalSeconds defaults to 2 and is clamped to 1..10, so 0 becomes 1 and 30
                // becomes 10; autoApproved defaults to false.
                pairingStart = new PairingStart(strOptString, strOptString2, AiSyncClient.optNullableString("qrPayload", jSONObject), AiSyncClient.optNullableString("expiresAt", jSONObject), kotlin.ranges.RangesKt.coerceIn(jSONObject.optInt("pollIntervalSeconds", 2), 1, 10), jSONObject.optBoolean("autoApproved", false));
            } catch (Throwable th) {
                // Close the response and keep the original failure as the cause.
                kotlin.io.CloseableKt.closeFinally(responseExecute, th);
                throw th;
            }
            // The response is closed before the PairingStart is returned.
            kotlin.io.CloseableKt.closeFinally(responseExecute, null);
            return app.functional.Results.box(pairingStart);
        } catch (Throwable th) {
            return app.functional.Results.box(kotlin.ResultKt.createFailure(th));
        }
    }
}
