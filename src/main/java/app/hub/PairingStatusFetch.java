package app.hub;

import org.json.JSONObject;

import A4.Function2;
import B4.Intrinsics;
import J4.CoroutineScope;
import R4.HttpUrl;
import R4.OkHttpClient;
import R4.Response;
import R4.ResponseBody;
import R4.l_2;
import V4.RealCall;
import Y3.Request;
import app.sync2.AppTracing;
import m4.Result;
import m4.Unit;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * Fetches the pairing status for one device code and yields a Result holding either a
 * PairingStatus or the failure.
 */
public final class PairingStatusFetch extends SuspendLambda implements Function2 {
    public final String $deviceCode;
    public Object L$0;
    public final AiSyncClient this$0;

    public PairingStatusFetch(AiSyncClient aiSyncClient, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = aiSyncClient;
        this.$deviceCode = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((PairingStatusFetch) g((CoroutineScope) obj, (Continuation) obj2)).h(Unit.a);
    }

    @Override
    public final Continuation g(Object obj, Continuation continuation) {
        // Each run gets a fresh copy, so the scope captured in L$0 is not shared between runs.
        PairingStatusFetch pairingStatusFetch = new PairingStatusFetch(this.this$0, this.$deviceCode, continuation);
        pairingStatusFetch.L$0 = obj;
        return pairingStatusFetch;
    }

    @Override
    public final Object h(Object obj) {
        Object result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        AiSyncClient aiSyncClient = this.this$0;
        String str = this.$deviceCode;
        try {
            // A non-HTTPS base URL throws here. Like every failure below, it ends up in the
            // returned Result instead of propagating.
            String statusUrl = HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl).concat("/api/v1/pairing/status");
            Intrinsics.e(statusUrl, "<this>");
            HttpUrl httpUrl = null;
            try {
                l_2 httpUrlBuilder = new l_2();
                httpUrlBuilder.d(null, statusUrl);
                httpUrl = httpUrlBuilder.b();
            } catch (IllegalArgumentException unused) {
            }
            // A URL the builder rejects is reported as an IllegalStateException.
            if (httpUrl == null) {
                throw new IllegalStateException("Invalid AI sync server URL");
            }
            l_2 queryBuilder = httpUrl.f();
            queryBuilder.a("deviceCode", str);
            HttpUrl requestUrl = queryBuilder.b();
            G2.l_2 requestBuilder = new G2.l_2();
            requestBuilder.q = requestUrl;
            requestBuilder.h();
            Request request = requestBuilder.d();
            OkHttpClient client = aiSyncClient.httpClient;
            client.getClass();
            Response response = new RealCall(client, request, false).f();
            PairingStatus status;
            try {
                // 404 means the pairing is not known yet and is read like an empty body.
                if (!response.b()) {
                    int code = response.s;
                    // Any unsuccessful code other than 404 fails the fetch.
                    if (code != 404) {
                        throw new IllegalStateException(("Server returned HTTP " + code).toString());
                    }
                }
                ResponseBody body = response.v;
                // Without a body, "{}" is parsed, so status falls back to "pending" and the other
                // fields are read as absent.
                String json = body != null ? body.e() : "{}";
                JSONObject jSONObject = new JSONObject(json);
                String strOptString = jSONObject.optString("status", "pending");
                Intrinsics.d(strOptString, "optString(...)");
                String hubServerUrl = AiSyncClient.optNullableString("hubServerUrl", jSONObject);
                // hubServerUrl wins; syncServerUrl is read only when it is absent.
                String serverUrl = hubServerUrl == null ? AiSyncClient.optNullableString("syncServerUrl", jSONObject) : hubServerUrl;
                String username = AiSyncClient.optNullableString("syncServerUsername", jSONObject);
                String deviceToken = AiSyncClient.optNullableString("deviceToken", jSONObject);
                // Likewise, deviceToken wins over syncServerToken.
                String token = deviceToken == null ? AiSyncClient.optNullableString("syncServerToken", jSONObject) : deviceToken;
                String displayName = AiSyncClient.optNullableString("displayName", jSONObject);
                String expiresAt = AiSyncClient.optNullableString("expiresAt", jSONObject);
                status = new PairingStatus(strOptString, serverUrl, username, token, displayName, expiresAt);
            } catch (Throwable th) {
                com.bumptech.glide.d.o(response, th);
                throw th;
            }
            com.bumptech.glide.d.o(response, null);
            result = status;
        } catch (Throwable th) {
            result = AppTracing.createFailure(th);
        }
        return new Result(result);
    }
}
