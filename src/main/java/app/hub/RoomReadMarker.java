/*
 * Marks a social room as read on the hub and reports the outcome as a Boolean. With no hub URL it
 * returns false at once. Otherwise it POSTs an empty JSON object to the room's read path with the
 * client's Authorization header and returns whether the status was successful.
 */
package app.hub;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RoomReadMarker extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient repository;
    public final String roomId;

    public RoomReadMarker(SocialApiClient socialapiclient, String s, Continuation r4_) {
        super(2, r4_);
        repository = socialapiclient;
        roomId = s;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((RoomReadMarker) create((CoroutineScope) obj, (Continuation) obj1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation r4_) {
        RoomReadMarker roomreadmarker = new RoomReadMarker(repository, roomId, r4_);
        roomreadmarker.scope = obj;
        return roomreadmarker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SocialApiClient socialapiclient = repository;
        String s = socialapiclient.settings.getSyncServerUrl();
        if (s == null)
            return Boolean.FALSE;
        // The request is built outside the try, so an exception while building it, such as from
        // url() on a malformed address, reaches the caller instead of becoming false.
        Request.Builder requestbuilder = new Request.Builder();
        // Room id "r7" gives base + "/api/social/rooms/r7/read"; the id is inserted as given.
        requestbuilder.url(new StringBuilder(s).append("/api/social/rooms/").append(roomId).append("/read").toString());
        requestbuilder.header("Authorization", socialapiclient.authorizationHeader());
        requestbuilder.method("POST", RequestBody.create("{}", socialapiclient.jsonMediaType));
        Request request = requestbuilder.build();
        Object result;
        try {
            Response response = socialapiclient.httpClient.newCall(request).execute();
            boolean success;
            try {
                // Only the status is used; the body is closed without being read.
                success = response.isSuccessful();
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(response, null);
            // Boxed here so that it shares the Object slot with a failure result.
            result = success;
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        // Any throwable collapses to false, so callers cannot tell a thrown failure from
        // response.isSuccessful() being false.
        return result instanceof Result.Failure ? Boolean.FALSE : result;
    }
}
