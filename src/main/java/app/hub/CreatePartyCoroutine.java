/*
 * Suspend-lambda body that asks the social server to create a viewing party for a catalog item.
 * invokeSuspend builds a JSON body from the item's stable key, the title, the scheduled time and
 * the invitee ids, POSTs it with the client's Authorization header and JSON media type, and
 * returns the party parsed from the reply's party object. A missing sync URL, a non-success
 * status, a reply without party, or an exception during the call or parsing all yield null.
 */
package app.hub;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a viewing party for an item on the social server; yields the parsed party or null.
 */
public final class CreatePartyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /** Scope the block was started in. */
    public Object receiver;
    public final SocialApiClient service;
    public final IptvItem item;
    public final String title;
    public final String scheduledFor;
    /**
     * Held as Object; create casts it back to List and invokeSuspend reads it as a Collection for
     * the JSON array.
     */
    public final Object inviteUserIds;

    public CreatePartyCoroutine(SocialApiClient service, IptvItem item, String title, String scheduledFor, List inviteUserIds, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.item = item;
        this.title = title;
        this.scheduledFor = scheduledFor;
        this.inviteUserIds = inviteUserIds;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The unchecked cast lets the original throwable escape unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(th).
        throw (T) th;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CreatePartyCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        CreatePartyCoroutine createPartyCoroutine = new CreatePartyCoroutine(this.service, this.item, this.title, this.scheduledFor, (List) this.inviteUserIds, continuation);
        createPartyCoroutine.receiver = scope;
        return createPartyCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Throws if the resumed value is a failure; this block never suspends, so it only sees
            // the initial Unit.
            ResultKt.throwOnFailure(result);
            String baseUrl = this.service.settings.getSyncServerUrl();
            if (baseUrl == null) {
                return null;
            }
            JSONObject body = new JSONObject();
            // JSONObject.put with a null title or scheduledFor removes that key instead of writing
            // a JSON null.
            body.put("catalogKey", this.item.getStableKey());
            body.put("title", this.title);
            body.put("scheduledFor", this.scheduledFor);
            // Each list element becomes one entry of the inviteUserIds array, in list order.
            body.put("inviteUserIds", new JSONArray((Collection) this.inviteUserIds));
            Request.Builder builder = new Request.Builder();
            builder.url(baseUrl.concat("/api/social/parties"));
            builder.header("Authorization", this.service.authorizationHeader());
            String json = body.toString();
            // Sends the serialized body as a POST tagged with the client's JSON media type.
            builder.method("POST", RequestBody.create(json, this.service.jsonMediaType));
            Request request = builder.build();
            Object party;
            try {
                Response response = this.service.httpClient.newCall(request).execute();
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        // Only the nested party object is parsed; an absent body is read as {} and
                        // so yields null.
                        JSONObject partyJson = new JSONObject(responseBody != null ? responseBody.string() : "{}").optJSONObject("party");
                        if (partyJson != null) {
                            party = this.service.parseViewingParty(partyJson);
                        } else {
                            party = null;
                        }
                    } else {
                        party = null;
                    }
                } catch (Throwable error) {
                    // Closes the response with the original error kept as primary before the outer
                    // catch wraps it.
                    CloseableKt.closeFinally(response, error);
                    throw error;
                }
                CloseableKt.closeFinally(response, null);
            } catch (Throwable failure) {
                party = ResultKt.createFailure(failure);
            }
            // A stored failure becomes null, the same result as a rejected request.
            return !(party instanceof Result.Failure) ? party : null;
        } catch (Throwable th) {
            // Throwables from outside the request handling, such as throwOnFailure or the JSON
            // puts, are rethrown as they are.
            throw rethrow(th);
        }
    }
}
