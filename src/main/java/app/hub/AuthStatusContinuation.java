/*
 * Holds the state for a suspended fetchServerStatus call on an AiSyncClient: invokeSuspend stores
 * the delivered result, sets the sign bit of label, and calls fetchServerStatus again with itself.
 * A COROUTINE_SUSPENDED answer is passed through unchanged, and any other value is wrapped in a
 * Result.
 */
package app.hub;

import continuations.ContinuationImpl;
import core.Result;
import intrinsics.CoroutineSingletons;

public final class AuthStatusContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AiSyncClient client;

    public AuthStatusContinuation(AiSyncClient client, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object serverStatus = this.client.fetchServerStatus(this);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        return serverStatus == suspended ? serverStatus : new Result(serverStatus);
    }
}
