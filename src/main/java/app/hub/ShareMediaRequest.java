/*
 * Shares a catalog item into a social room by posting its key, a fixed message and a nested
 * metadata object to the sync server's share endpoint, and reports acceptance as a Boolean. create
 * copies the room id and item into a fresh instance bound to the scope, and invoke runs it.
 * invokeSuspend builds and sends the request synchronously. A missing server URL, a network
 * failure or a non-2xx status gives false; errors while reading the item or building the request
 * are rethrown.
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

import com.example.aiiptvviewer.data.model.IptvItem;
import org.json.JSONObject;

public final class ShareMediaRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final SocialApiClient this$0;
    public final String $roomId;
    public final IptvItem $item;

    public ShareMediaRequest(SocialApiClient socialApi, String str, IptvItem iptvItem, Continuation continuation) {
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
            ResultKt.throwOnFailure(result);
            CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
            SocialApiClient socialApi = this.this$0;
            String baseUrl = socialApi.settings.getSyncServerUrl();
            if (baseUrl == null) {
                // Without a sync server URL no request is made and the result is false.
                return Boolean.FALSE;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("roomId", this.$roomId);
            IptvItem item = this.$item;
            // The item's stable key, not its title, identifies it to the server as catalogItemId.
            jSONObject.put("catalogItemId", item.getStableKey());
            jSONObject.put("text", "Check this out!");
            JSONObject metadata = new JSONObject();
            metadata.put("title", item.getTitle());
            // The content type is sent as the enum constant's name rather than its ordinal.
            metadata.put("type", item.getContentType().name());
            metadata.put("year", item.getYear());
            metadata.put("posterUrl", item.getCoverUrl());
            metadata.put("backdropUrl", item.getBackdropUrl());
            metadata.put("description", item.getDescription());
            metadata.put("rating", item.getRating());
            // Metadata is nested under its own key instead of being merged into the top-level
            // fields.
            jSONObject.put("metadata", metadata);
            Request.Builder requestBuilder = new Request.Builder();
            // The room id is not part of this path; it travels only in the body.
            requestBuilder.url(baseUrl.concat("/api/social/share/media"));
            requestBuilder.header("Authorization", socialApi.authorizationHeader());
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            requestBuilder.method("POST", RequestBody.create(string, socialApi.jsonMediaType));
            Request request = requestBuilder.build();
            Object outcome;
            try {
                OkHttpClient httpClient = socialApi.httpClient;
                // A null httpClient fails here with NullPointerException, which the surrounding
                // catch reports as false.
                httpClient.getClass();
                Response response = httpClient.newCall(request).execute();
                boolean successful;
                try {
                    successful = response.isSuccessful();
                } catch (Throwable th) {
                    // Close the response and keep the original failure as the cause.
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                // The response is closed right after its status is read, without consuming the
                // body.
                CloseableKt.closeFinally(response, null);
                outcome = successful;
            } catch (Throwable th) {
                // I/O failures from execute() become a Result.Failure and so end as false.
                outcome = ResultKt.createFailure(th);
            }
            // An Result.Failure outcome is reported as false; otherwise the Boolean from isSuccessful is
            // returned.
            return outcome instanceof Result.Failure ? Boolean.FALSE : outcome;
        } catch (Throwable th) {
            // Exceptions from building the payload or request, such as a JSONException from put,
            // propagate through sneakyThrow instead of becoming false.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Casting to the type parameter lets a checked exception escape without a throws clause on
        // invokeSuspend.
        throw (T) thrown;
    }
}
