/*
 * Fetches the hub's social users with one authorized GET and turns each entry of the reply's
 * "users" array into a user through SocialApiClient.parseUser. create stores the scope and keeps
 * the client, and invokeSuspend does the work.
 */
package app.hub;

import app.json.JsonValues;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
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

/** Loads the social user list from the Hub; yields an empty list when unavailable. */
public final class SocialUsersLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient repository;

    public SocialUsersLoader(SocialApiClient socialapiclient, Continuation r4_) {
        super(2, r4_);
        repository = socialapiclient;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((SocialUsersLoader) create((CoroutineScope) obj, (Continuation) obj1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation r4_) {
        SocialUsersLoader socialusersloader = new SocialUsersLoader(repository, r4_);
        socialusersloader.scope = obj;
        return socialusersloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SocialApiClient socialapiclient = repository;
        String s = socialapiclient.settings.getSyncServerUrl();
        // Every path that cannot yield parsed users returns this same fallback: no hub URL,
        // response.isSuccessful() false, or any throwable.
        Object list = CollectionsKt.emptyList();
        if (s == null)
            return list;
        Request.Builder requestbuilder = new Request.Builder();
        // The path is appended directly to the stored hub URL.
        requestbuilder.url(s.concat("/api/social/users"));
        requestbuilder.header("Authorization", socialapiclient.authorizationHeader());
        requestbuilder.get();
        Request request = requestbuilder.build();
        Object result;
        try {
            Response response = socialapiclient.httpClient.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A missing body is parsed as "{}", and a missing or non-array "users" key
                    // makes optJSONArray return null; both lead to an empty array and so to an
                    // empty list.
                    JSONArray array = new JSONObject(body != null ? body.string() : "{}").optJSONArray("users");
                    // JsonValues.jsonObjects supplies the objects to parse; a body that is not
                    // valid JSON throws and ends in the fallback list.
                    ArrayList objects = JsonValues.jsonObjects(array == null ? new JSONArray() : array);
                    // Sized to the object count, since the 10 default applies only to values that
                    // are not collections.
                    ArrayList arraylist = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objects, 10));
                    // result refers to the list before it is filled, so it holds every parsed user
                    // once the loop ends.
                    result = arraylist;
                    for (JSONObject jsonobject : (ArrayList<JSONObject>) objects) {
                        // An exception from parseUser on any one entry discards the whole list,
                        // not just that entry.
                        arraylist.add(socialapiclient.parseUser(jsonobject));
                    }
                } else {
                    result = list;
                }
            } catch (Throwable throwable) {
                // Close the response, keeping the original failure.
                CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        // A failure in the request, the body read, the JSON parse or parseUser gives the empty
        // list.
        return !(result instanceof Result.Failure) ? result : list;
    }
}
