/*
 * Fetches the friendships list from the sync server and maps each entry through
 * SocialApiClient.parseFriendship, as a coroutine body. invoke builds a fresh copy through create
 * and runs invokeSuspend, which makes the whole blocking OkHttp call in one step. Every failure
 * path ends in an empty list: no server URL, a non-2xx response, or any exception from the call,
 * the JSON parsing or parseFriendship.
 */
package app.hub;

import okhttp3.OkHttpClient;

import app.json.JsonValues;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FriendsLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create to the scope argument; invokeSuspend casts it to CoroutineScope.
     */
    public Object scope;
    /**
     * Source of the settings, the authorization header, the OkHttp client and the per-entry parser
     * used by invokeSuspend.
     */
    public final SocialApiClient this$0;

    public FriendsLoadContinuation(SocialApiClient socialApi, Continuation continuation) {
        super(2, continuation);
        this.this$0 = socialApi;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FriendsLoadContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FriendsLoadContinuation friendsLoadContinuation = new FriendsLoadContinuation(this.this$0, continuation);
        friendsLoadContinuation.scope = obj;
        return friendsLoadContinuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApi = this.this$0;
        Object emptyList = CollectionsKt.emptyList();
        String baseUrl = socialApi.settings.getSyncServerUrl();
        // With no sync server configured, no request is made and the caller gets the empty list.
        if (baseUrl == null) {
            return emptyList;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl.concat("/api/social/friends"));
        builder.header("Authorization", socialApi.authorizationHeader());
        builder.get();
        Request request = builder.build();
        Object result;
        try {
            OkHttpClient client = socialApi.httpClient;
            client.getClass();
            // execute blocks the calling thread, so this body never returns COROUTINE_SUSPENDED.
            Response response = client.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A missing body is parsed as an empty object. A missing or non-array
                    // friendships value is treated as an empty array, so both cases give an empty
                    // list.
                    JSONArray friendships = new JSONObject(body != null ? body.string() : "{}").optJSONArray("friendships");
                    ArrayList friendshipObjects = JsonValues.jsonObjects(friendships == null ? new JSONArray() : friendships);
                    ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendshipObjects, 10));
                    for (JSONObject friendship : (ArrayList<JSONObject>) friendshipObjects) {
                        // An exception from parseFriendship for a single entry abandons the whole
                        // list: it passes through the close below and is then caught as a failure.
                        arrayList.add(socialApi.parseFriendship(friendship));
                    }
                    result = arrayList;
                } else {
                    result = emptyList;
                }
            } catch (Throwable th) {
                // Closes the response before rethrowing, so the connection is released on the
                // error path as well.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable th2) {
            result = ResultKt.createFailure(th2);
        }
        // A failure marker becomes the empty list, so the caller sees the same result for a
        // network error as for having no friends.
        return !(result instanceof Result.Failure) ? result : emptyList;
    }
}
