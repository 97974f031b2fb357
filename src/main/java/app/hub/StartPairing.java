package app.hub;

import A4.Function2;
import B4.Intrinsics;
import J4.CoroutineScope;
import R4.OkHttpClient;
import R4.Response;
import R4.ResponseBody;
import V4.RealCall;
import Y3.Request;
import m4.Result;
import m4.Unit;
import org.json.JSONObject;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * Coroutine body that starts device pairing under the given device name and yields a Result
 * holding PairingStart, or the failure in the same Result.
 */
public final class StartPairing extends SuspendLambda implements Function2 {
    public Object scope;
    public final HubApi this$0;
    public final String $deviceName;

    public StartPairing(HubApi hubApi, String str, Continuation continuation) {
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
        a2.f.N(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        HubApi hubApi = this.this$0;
        String str = this.$deviceName;
        try {
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(hubApi.baseUrl);
            JSONObject put = new JSONObject().put("deviceName", str);
            G2.l_2 requestBuilder = hubApi.buildRequest(baseUrl.concat("/api/v1/pairing/start"));
            String string = put.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.k("POST", Z4.l_2.k(string, hubApi.jsonMediaType));
            Request request = requestBuilder.d();
            OkHttpClient httpClient = hubApi.httpClient;
            httpClient.getClass();
            Response responseExecute = new RealCall(httpClient, request, false).execute();
            PairingStart pairingStart;
            try {
                // A non-2xx status aborts before the body is read, and the error text carries the
                // code.
                if (!responseExecute.isSuccessful()) {
                    throw new IllegalStateException(("Server returned HTTP " + responseExecute.code).toString());
                }
                ResponseBody responseBody = responseExecute.body;
                // A null body is parsed as an empty object, so every field below takes its
                // default.
                JSONObject jSONObject = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                // deviceCode and pairingUrl are not checked; if absent they arrive as empty
                // strings and a PairingStart is still built.
                String strOptString = jSONObject.optString("deviceCode");
                Intrinsics.checkNotNullExpressionValue(strOptString, "optString(...)");
                String strOptString2 = jSONObject.optString("pairingUrl");
                Intrinsics.checkNotNullExpressionValue(strOptString2, "optString(...)");
                // pollIntervalSeconds defaults to 2 and then passes through R1.E_2.l with 1 and
                // 10; autoApproved defaults to false.
                pairingStart = new PairingStart(strOptString, strOptString2, HubApi.optNullableString("qrPayload", jSONObject), HubApi.optNullableString("expiresAt", jSONObject), R1.E_2.l(jSONObject.optInt("pollIntervalSeconds", 2), 1, 10), jSONObject.optBoolean("autoApproved", false));
            } catch (Throwable th) {
                // Close the response and keep the original failure as the cause.
                com.bumptech.glide.d.o(responseExecute, th);
                throw th;
            }
            com.bumptech.glide.d.o(responseExecute, null);
            return new Result(pairingStart);
        } catch (Throwable th) {
            // URL, network and parsing errors all end here and come back through a2.f.l in the
            // Result.
            return new Result(a2.f.l(th));
        }
    }
}
