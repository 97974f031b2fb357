/*
 * Coroutine body that sends the stored JSON payload to the /api/iptv/watch-event path through
 * AiSyncClient.postSyncPayload and passes the result through app.functional.Results.box. invoke
 * builds a fresh copy through create and runs it once with Unit; the body itself never returns
 * COROUTINE_SUSPENDED.
 */
package app.hub;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class WatchEventPost extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JSONObject payload;
    public final AiSyncClient client;

    public WatchEventPost(AiSyncClient aiSyncClient, JSONObject payload, Continuation continuation) {
        super(2, continuation);
        this.client = aiSyncClient;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        return ((WatchEventPost) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        // The receiver scope is not stored, because the body never reads it; only the client and
        // payload carry over.
        return new WatchEventPost(this.client, this.payload, continuation);
    }

    @Override
    public final Object invokeSuspend(Object state) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failure; invoke always passes Unit.
        ResultKt.throwOnFailure(state);
        JSONObject payload = this.payload;
        Object posted = AiSyncClient.postSyncPayload(client, "/api/iptv/watch-event", payload);
        return app.functional.Results.box(posted);
    }
}
