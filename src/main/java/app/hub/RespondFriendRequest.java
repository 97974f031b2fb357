/*
 * Answers a friend request on the social server. It POSTs {"status": ...} to
 * /api/social/friends/{friendId}/respond with the client's authorization header, then turns the
 * returned "friendship" JSON into a value through parseFriendship. invoke clones the lambda
 * through create and runs invokeSuspend once, and the HTTP call is made synchronously. Callers get
 * null when no sync server URL is set, when the status is not successful, when the reply lacks a
 * friendship object, or when the call or parsing throws. Only errors raised while building the
 * request propagate.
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

public final class RespondFriendRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final String $friendId;
    public final String $status;
    public final SocialApiClient repository;

    /**
     * The status comes before the friend id in this parameter list. create passes them in that
     * order, and swapping them would swap the two strings.
     */
    public RespondFriendRequest(SocialApiClient socialApiClient, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.repository = socialApiClient;
        this.$status = str;
        this.$friendId = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RespondFriendRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        RespondFriendRequest respondFriendRequest = new RespondFriendRequest(this.repository, this.$status, this.$friendId, continuation);
        respondFriendRequest.receiver = obj;
        return respondFriendRequest;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
            SocialApiClient socialApiClient = this.repository;
            String str = this.$status;
            String str2 = this.$friendId;
            String baseUrl = socialApiClient.settings.getSyncServerUrl();
            // With no server configured, the method returns null at once and sends nothing.
            if (baseUrl == null) {
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("status", str);
            Request.Builder urlForBackend = new Request.Builder();
            // Example: friend id "42" appends /api/social/friends/42/respond to the base URL
            // exactly as stored, so a base ending in a slash yields a double slash.
            urlForBackend.url(new StringBuilder(baseUrl).append("/api/social/friends/").append(str2).append("/respond").toString());
            urlForBackend.header("Authorization", socialApiClient.authorizationHeader());
            RequestBody jsonBody = RequestBody.create(jSONObject.toString(), socialApiClient.jsonMediaType);
            urlForBackend.method("POST", jsonBody);
            Request request = urlForBackend.build();
            Object obj2;
            try {
                // newCall(...).execute() blocks until the server responds.
                Response execute = socialApiClient.httpClient.newCall(request).execute();
                try {
                    if (execute.isSuccessful()) {
                        // A missing body is read as "{}". That object has no friendship key, so
                        // the result is null.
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
                // errors and keeps the original exception.
                CloseableKt.closeFinally(execute, null);
            } catch (Throwable th2) {
                // I/O, JSON and parseFriendship errors become a failure marker, which the return
                // below maps to null.
                obj2 = ResultKt.createFailure(th2);
            }
            return !(obj2 instanceof Result.Failure) ? obj2 : null;
        } catch (Throwable th3) {
            // Only exceptions from before the HTTP call reach this catch, such as building the
            // body or the authorization header. They are rethrown unchanged.
            throw sneakyThrow(th3);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
