package app.hub;

import A4.Function2;
import B4.Intrinsics;
import J4.CoroutineScope;
import R4.OkHttpClient;
import R4.Response;
import V4.RealCall;
import Y3.Request;
import com.example.aiiptvviewer.data.model.IptvItem;
import m4.Unit;
import org.json.JSONObject;
import r4.Continuation;
import s4.CoroutineSingletons;
import t4.SuspendLambda;

/**
 * Coroutine body that shares an IptvItem into a room with a fixed text and returns a plain
 * Boolean, true only on a 2xx reply.
 */
public final class ShareMediaRequest extends SuspendLambda implements Function2 {
    public Object L$0;
    public final SocialApi this$0;
    public final String $roomId;
    public final IptvItem $item;

    public ShareMediaRequest(SocialApi socialApi, String str, IptvItem iptvItem, Continuation continuation) {
        super(2, continuation);
        this.this$0 = socialApi;
        this.$roomId = str;
        this.$item = iptvItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareMediaRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ShareMediaRequest shareMediaRequest = new ShareMediaRequest(this.this$0, this.$roomId, this.$item, continuation);
        shareMediaRequest.L$0 = obj;
        return shareMediaRequest;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            a2.f.N(result);
            CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
            SocialApi socialApi = this.this$0;
            String baseUrl = socialApi.settings.baseUrl();
            // No base URL means no request and a false result.
            if (baseUrl == null) {
                return Boolean.FALSE;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("roomId", this.$roomId);
            IptvItem item = this.$item;
            jSONObject.put("catalogItemId", item.getStableKey());
            jSONObject.put("text", "Check this out!");
            // Each metadata value uses JSONObject.put, so a null title, URL, description or rating
            // drops that key instead of sending null.
            JSONObject metadata = new JSONObject();
            metadata.put("title", item.getTitle());
            // The type is the enum constant name, so renaming a constant changes what is sent.
            metadata.put("type", item.getContentType().name());
            metadata.put("year", item.getYear());
            metadata.put("posterUrl", item.getCoverUrl());
            metadata.put("backdropUrl", item.getBackdropUrl());
            metadata.put("description", item.getDescription());
            metadata.put("rating", item.getRating());
            jSONObject.put("metadata", metadata);
            G2.l_2 requestBuilder = new G2.l_2();
            requestBuilder.m(baseUrl.concat("/api/social/share/media"));
            requestBuilder.j("Authorization", socialApi.authHeader());
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.k("POST", Z4.l_2.k(string, socialApi.jsonMediaType));
            Request request = requestBuilder.d();
            Object outcome;
            try {
                OkHttpClient httpClient = socialApi.httpClient;
                httpClient.getClass();
                // Only the status is read; the body is ignored and the response is closed on both
                // paths.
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
            // Failures outside the HTTP try, such as while building the JSON, propagate unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
