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
 * Coroutine body that trades a request token for a server session and yields a Result holding
 * ServerAuthStatus. It never suspends; execute blocks the calling thread.
 */
public final class TmdbSessionCreation extends SuspendLambda implements Function2 {
    public Object scope;
    public final HubApi this$0;
    public final String requestToken;

    public TmdbSessionCreation(HubApi hubApi, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = hubApi;
        this.requestToken = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TmdbSessionCreation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        TmdbSessionCreation tmdbSessionCreation = new TmdbSessionCreation(this.this$0, this.requestToken, continuation);
        tmdbSessionCreation.scope = obj;
        return tmdbSessionCreation;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean isAdmin;
        boolean z = true;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a2.f.N(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        HubApi hubApi = this.this$0;
        String str = this.requestToken;
        // Everything from the URL check through parsing sits in this try, so a failure comes back
        // through a2.f.l inside the Result instead of being thrown.
        try {
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(hubApi.baseUrl);
            JSONObject put = new JSONObject().put("requestToken", str);
            G2.l_2 requestBuilder = hubApi.buildRequest(baseUrl.concat("/api/users/me/tmdb/create-session"));
            String string = put.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.k("POST", Z4.l_2.k(string, hubApi.jsonMediaType));
            Request request = requestBuilder.d();
            OkHttpClient httpClient = hubApi.httpClient;
            httpClient.getClass();
            Response responseExecute = new RealCall(httpClient, request, false).execute();
            ServerAuthStatus serverAuthStatus;
            try {
                if (!responseExecute.isSuccessful()) {
                    // Any non-2xx status aborts before the body is read; the message carries the
                    // code, e.g. "Server returned HTTP 401".
                    throw new IllegalStateException(("Server returned HTTP " + responseExecute.code).toString());
                }
                ResponseBody responseBody = responseExecute.body;
                // A missing body is parsed as an empty object, so every user field below falls
                // back to null or false.
                String strString = responseBody != null ? responseBody.string() : "{}";
                JSONObject jSONObject = new JSONObject(strString);
                JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("user");
                String nullableString = jSONObjectOptJSONObject != null ? HubApi.optNullableString("username", jSONObjectOptJSONObject) : null;
                String nullableString2 = jSONObjectOptJSONObject != null ? HubApi.optNullableString("displayName", jSONObjectOptJSONObject) : null;
                boolean zOptBoolean = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optBoolean("isAdmin", false) : false;
                String nullableString3 = jSONObjectOptJSONObject != null ? HubApi.optNullableString("tmdbUsername", jSONObjectOptJSONObject) : null;
                // The linked flag given to ServerAuthStatus is true only when tmdbUsername is
                // present and I4.j.i0 is false for it.
                if (nullableString3 != null && !I4.j.i0(nullableString3)) {
                    z = false;
                }
                boolean z2 = !z;
                if (jSONObjectOptJSONObject != null) {
                    isAdmin = zOptBoolean;
                    nullableString3 = HubApi.optNullableString("tmdbUsername", jSONObjectOptJSONObject);
                } else {
                    isAdmin = zOptBoolean;
                    nullableString3 = null;
                }
                // The first argument is always true here, because failed calls never reach this
                // constructor.
                serverAuthStatus = new ServerAuthStatus(true, nullableString, nullableString2, isAdmin, z2, nullableString3);
            } catch (Throwable th) {
                // Close the response and keep the original failure as the cause.
                com.bumptech.glide.d.o(responseExecute, th);
                throw th;
            }
            com.bumptech.glide.d.o(responseExecute, null);
            return new Result(serverAuthStatus);
        } catch (Throwable th) {
            return new Result(a2.f.l(th));
        }
    }
}
