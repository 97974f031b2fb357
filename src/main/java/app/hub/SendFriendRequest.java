/*
 * Sends a friend request to a user on the social server. It POSTs {"userId": ...} to
 * /api/social/friends with the client's authorization header and reads back the "friendship" JSON
 * through parseFriendship. invoke clones the lambda via create and runs invokeSuspend once, making
 * the HTTP call synchronously. The result is null when no sync server URL is set, when the status
 * is not successful, when the reply has no friendship object, or when the call or parsing throws.
 * Exceptions raised while building the request are rethrown.
 */
package app.hub;

import okhttp3.Request;

import okhttp3.Response;

import kotlin.ResultKt;
import okhttp3.RequestBody;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;

public final class SendFriendRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final String $userId;
    public final SocialApiClient repository;

    public SendFriendRequest(SocialApiClient socialApiClient, String str, Continuation continuation) {
        super(2, continuation);
        this.repository = socialApiClient;
        this.$userId = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SendFriendRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        SendFriendRequest sendFriendRequest = new SendFriendRequest(this.repository, this.$userId, continuation);
        sendFriendRequest.receiver = obj;
        return sendFriendRequest;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
            SocialApiClient socialApiClient = this.repository;
            String str = this.$userId;
            String baseUrl = socialApiClient.settings.getSyncServerUrl();
            // Without a server URL, nothing is sent and the caller gets null, the same as for a
            // failed request.
            if (baseUrl == null) {
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("userId", str);
            Request.Builder urlForBackend = new Request.Builder();
            // The path is appended to the stored URL unchanged, so a trailing slash on that URL
            // would give a double slash.
            urlForBackend.url(baseUrl.concat("/api/social/friends"));
            urlForBackend.header("Authorization", socialApiClient.authorizationHeader());
            RequestBody jsonBody = RequestBody.create(jSONObject.toString(), socialApiClient.jsonMediaType);
            urlForBackend.method("POST", jsonBody);
            Request request = urlForBackend.build();
            Object obj2;
            try {
                // execute blocks until the server responds.
                Response execute = socialApiClient.httpClient.newCall(request).execute();
                try {
                    if (execute.isSuccessful()) {
                        // A null body is read as "{}", so the result is null, as with a missing
                        // friendship key.
                        String string = execute.body() != null ? execute.body().string() : "{}";
                        JSONObject friendship = new JSONObject(string).optJSONObject("friendship");
                        obj2 = friendship != null ? socialApiClient.parseFriendship(friendship) : null;
                    } else {
                        obj2 = null;
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(execute, th);
                    }
                }
                // This closes the response on the success path; the catch above closes it on
                // errors and attaches any close error as suppressed.
                CloseableKt.closeFinally(execute, null);
            } catch (Throwable th2) {
                // I/O, JSON and parseFriendship errors become a failure marker that the return
                // turns into null, so callers cannot tell them apart from a rejected request.
                obj2 = ResultKt.createFailure(th2);
            }
            return !(obj2 instanceof Result.Failure) ? obj2 : null;
        } catch (Throwable th3) {
            // Only errors from before the call reach this catch, for example while building the
            // JSON body or the authorization header.
            throw sneakyThrow(th3);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
