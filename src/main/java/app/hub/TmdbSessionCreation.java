/*
 * Posts a request token to the hub's TMDB create-session endpoint and turns the user object in the
 * reply into a ServerAuthStatus. The status is returned through Results.box as a success or a
 * failure. create binds a fresh copy to the scope, invoke runs it, and invokeSuspend performs the
 * HTTP call synchronously. Errors after the incoming result check, from URL validation through
 * JSON parsing, are returned as failure values.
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

public final class TmdbSessionCreation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AiSyncClient this$0;
    public final String requestToken;

    public TmdbSessionCreation(AiSyncClient hubApi, String str, Continuation continuation) {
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
        // z starts true and is cleared only when a non-blank tmdbUsername is found; its negation
        // is the link flag passed to ServerAuthStatus.
        boolean z = true;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the try rather than returned as a failure.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AiSyncClient hubApi = this.this$0;
        String str = this.requestToken;
        try {
            String baseUrl = HubUrls.INSTANCE.requireHttpsUrl(hubApi.baseUrl);
            JSONObject put = new JSONObject().put("requestToken", str);
            okhttp3.Request.Builder requestBuilder = hubApi.buildRequest(baseUrl.concat("/api/users/me/tmdb/create-session"));
            String string = put.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.method("POST", okhttp3.RequestBody.create(string, hubApi.jsonMediaType));
            Request request = requestBuilder.build();
            OkHttpClient httpClient = hubApi.httpClient;
            httpClient.getClass();
            // The call is executed synchronously; false marks it as not being a web socket call.
            Response responseExecute = new RealCall(httpClient, request, false).execute();
            ServerAuthStatus serverAuthStatus;
            try {
                if (!responseExecute.isSuccessful()) {
                    // A non-2xx status, for example 401, becomes a failure carrying the message
                    // Server returned HTTP 401.
                    throw new IllegalStateException(("Server returned HTTP " + responseExecute.code()).toString());
                }
                ResponseBody responseBody = responseExecute.body();
                // A missing body is read as an empty object, which has no user entry.
                String strString = responseBody != null ? responseBody.string() : "{}";
                JSONObject jSONObject = new JSONObject(strString);
                // When user is absent, every field below falls back to null or false.
                JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("user");
                String nullableString = jSONObjectOptJSONObject != null ? AiSyncClient.optNullableString("username", jSONObjectOptJSONObject) : null;
                String nullableString2 = jSONObjectOptJSONObject != null ? AiSyncClient.optNullableString("displayName", jSONObjectOptJSONObject) : null;
                boolean zOptBoolean = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optBoolean("isAdmin", false) : false;
                String nullableString3 = jSONObjectOptJSONObject != null ? AiSyncClient.optNullableString("tmdbUsername", jSONObjectOptJSONObject) : null;
                // Example: tmdbUsername abc clears z, so z2 is true; a null or blank value leaves
                // z true and z2 false.
                if (nullableString3 != null && !kotlin.text.StringsKt.isBlank(nullableString3)) {
                    z = false;
                }
                boolean z2 = !z;
                if (jSONObjectOptJSONObject != null) {
                    isAdmin = zOptBoolean;
                    // The TMDB username is read again for the status object.
                    nullableString3 = AiSyncClient.optNullableString("tmdbUsername", jSONObjectOptJSONObject);
                } else {
                    isAdmin = zOptBoolean;
                    nullableString3 = null;
                }
                // The first argument is always true on success; a reply without user gives
                // username, displayName and tmdbUsername as null and both flags false.
                serverAuthStatus = new ServerAuthStatus(true, nullableString, nullableString2, isAdmin, z2, nullableString3);
            } catch (Throwable th) {
                // Close the response and keep the original failure as the cause.
                kotlin.io.CloseableKt.closeFinally(responseExecute, th);
                throw th;
            }
            // The response is closed before the status is returned.
            kotlin.io.CloseableKt.closeFinally(responseExecute, null);
            return app.functional.Results.box(serverAuthStatus);
        } catch (Throwable th) {
            // Failures, including the HTTP status exception, are returned as a boxed failure
            // instead of being thrown.
            return app.functional.Results.box(kotlin.ResultKt.createFailure(th));
        }
    }
}
