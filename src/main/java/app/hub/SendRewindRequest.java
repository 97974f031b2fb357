package app.hub;

import A4.Function2;
import B4.Intrinsics;
import J4.CoroutineScope;
import R4.OkHttpClient;
import R4.Response;
import V4.RealCall;
import Y3.Request;
import m4.Unit;
import org.json.JSONObject;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * Coroutine body that posts a rewind_request control action for a room and answers true only on a
 * 2xx reply. It returns a plain Boolean, not a Result.
 */
public final class SendRewindRequest extends SuspendLambda implements Function2 {
    public Object L$0;
    public final SocialApi this$0;
    public final String $roomId;
    public final long $positionMs;
    public final long $durationMs;

    public SendRewindRequest(SocialApi socialApi, String str, long j, long j2, Continuation continuation) {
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
            a2.f.N(result);
            CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
            SocialApi socialApi = this.this$0;
            String baseUrl = socialApi.settings.baseUrl();
            // With no base URL configured the call reports false without sending anything.
            if (baseUrl == null) {
                return Boolean.FALSE;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("action", "rewind_request");
            // Position and duration go out as JSON numbers in milliseconds.
            jSONObject.put("positionMs", this.$positionMs);
            jSONObject.put("durationMs", this.$durationMs);
            G2.l_2 requestBuilder = new G2.l_2();
            requestBuilder.m(u.e_2.a(baseUrl, "/api/social/rooms/").append(this.$roomId).append("/control").toString());
            requestBuilder.j("Authorization", socialApi.authHeader());
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.k("POST", Z4.l_2.k(string, socialApi.jsonMediaType));
            Request request = requestBuilder.d();
            Object outcome;
            try {
                OkHttpClient httpClient = socialApi.httpClient;
                httpClient.getClass();
                // The response body is never read; only the status decides the outcome, and the
                // response is closed on both paths.
                Response response = new RealCall(httpClient, request, false).execute();
                boolean successful;
                try {
                    successful = response.isSuccessful();
                } catch (Throwable th) {
                    // Close the response and keep the original failure as the cause.
                    com.bumptech.glide.d.o(response, th);
                    throw th;
                }
                com.bumptech.glide.d.o(response, null);
                outcome = successful;
            } catch (Throwable th) {
                outcome = a2.f.l(th);
            }
            // An m4.c_2 outcome is reported as false; otherwise the Boolean from isSuccessful is
            // returned.
            return outcome instanceof m4.c_2 ? Boolean.FALSE : outcome;
        } catch (Throwable th) {
            // Errors outside the HTTP try, such as from building the JSON or the request, still
            // propagate unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
