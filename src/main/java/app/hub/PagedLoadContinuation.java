/*
 * Holds the resume label and the incoming value while an AiSyncClient.searchAndRank call is
 * suspended.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagedLoadContinuation extends ContinuationImpl {
    public final AiSyncClient repository;
    public int label;
    public Object result;

    public PagedLoadContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks this as a resumption when searchAndRank is re-entered with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        Object run = this.repository.searchAndRank(null, null, null, null, false, 0, null, null, null, null, null, null, null, null, this);
        // Suspension passes through unchanged; other values are wrapped in a Result.
        return run == CoroutineSingletons.COROUTINE_SUSPENDED ? run : new Result(run);
    }
}
