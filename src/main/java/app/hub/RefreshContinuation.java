/*
 * Resume point for fetchSimilarItems: invokeSuspend stores the delivered value, flags label and
 * calls back into the same AiSyncClient method.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation that holds the state of a fetchSimilarItems call while it is suspended.
 */
public final class RefreshContinuation extends ContinuationImpl {
    public final AiSyncClient repository;
    public int label;
    public Object result;

    public RefreshContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label lets fetchSimilarItems tell a resumption from a first
        // call.
        this.label |= Integer.MIN_VALUE;
        Object collections = this.repository.fetchSimilarItems(null, null, this);
        // Only a non-suspended value is wrapped in a Result.
        return collections == CoroutineSingletons.COROUTINE_SUSPENDED ? collections : new Result(collections);
    }
}
