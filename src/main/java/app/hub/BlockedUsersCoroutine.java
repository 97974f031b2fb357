/*
 * Kotlin suspend-lambda body that loads the current account's block list from the social server.
 * invoke builds a fresh copy through create and runs invokeSuspend at once. invokeSuspend reads
 * the sync server URL from the client's settings, sends an authorized GET, parses the JSON reply
 * into SocialUser objects and closes the response. A missing URL, a non-success status, or an
 * exception during the call or parsing each end in an empty list.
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
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.example.aiiptvviewer.data.model.SocialUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the users blocked by the current account; yields an empty list on any failure.
 */
public final class BlockedUsersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /** Scope the block was started in. */
    public Object receiver;
    /**
     * Supplies the settings, HTTP client, Authorization value and user parsing; create passes the
     * same instance to every copy.
     */
    public final SocialApiClient service;

    /**
     * Arity 2 matches the (scope, continuation) pair that invoke receives.
     */
    public BlockedUsersCoroutine(SocialApiClient service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation runs on a new instance, so receiver belongs to that call only.
        return ((BlockedUsersCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        BlockedUsersCoroutine blockedUsersCoroutine = new BlockedUsersCoroutine(this.service, continuation);
        blockedUsersCoroutine.receiver = scope;
        return blockedUsersCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure; this block never suspends, so it only sees the
        // initial Unit.
        ResultKt.throwOnFailure(result);
        SocialApiClient service = this.service;
        String baseUrl = service.settings.getSyncServerUrl();
        // One empty list serves as the result for every failure path below.
        Object emptyList = CollectionsKt.emptyList();
        if (baseUrl == null) {
            return emptyList;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl.concat("/api/v1/social/blocks"));
        builder.header("Authorization", service.authorizationHeader());
        builder.get();
        Request request = builder.build();
        Object blocked;
        try {
            Response response = service.httpClient.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    blocked = emptyList;
                } else {
                    ResponseBody responseBody = response.body();
                    // A missing body is read as an empty object, which then falls through to an
                    // empty array.
                    JSONObject root = new JSONObject(responseBody != null ? responseBody.string() : "{}");
                    // Accepts either key: a reply like {"users":[...]} is read when blocks is
                    // absent.
                    JSONArray array = root.optJSONArray("blocks");
                    if (array == null) {
                        array = root.optJSONArray("users");
                        if (array == null) {
                            array = new JSONArray();
                        }
                    }
                    ArrayList entries = JsonValues.jsonObjects(array);
                    ArrayList<SocialUser> users = new ArrayList<>();
                    blocked = users;
                    for (JSONObject entry : (ArrayList<JSONObject>) entries) {
                        // Entries that parseUserOrNull rejects are skipped, so the list can be
                        // shorter than the array.
                        SocialUser user = service.parseUserOrNull(entry);
                        if (user != null) {
                            users.add(user);
                        }
                    }
                }
            } catch (Throwable error) {
                // Closes the response with the original error kept as primary, then lets the outer
                // catch turn it into a failure value.
                CloseableKt.closeFinally(response, error);
                throw error;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable failure) {
            // Stores the error as a Result failure so the check below can map it to the empty
            // list.
            blocked = ResultKt.createFailure(failure);
        }
        return !(blocked instanceof Result.Failure) ? blocked : emptyList;
    }
}
