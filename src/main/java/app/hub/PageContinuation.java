/*
 * Saved position and value for a suspended getRecommendations call on AiSyncClient.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PageContinuation extends ContinuationImpl {
    public final AiSyncClient repository;
    public int label;
    public Object result;

    public PageContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags the re-entry before getRecommendations is called
        // again with this continuation.
        this.label |= Integer.MIN_VALUE;
        Object pull = this.repository.getRecommendations(null, null, 0, this);
        // The suspension marker passes through; anything else is wrapped in a Result.
        return pull == CoroutineSingletons.COROUTINE_SUSPENDED ? pull : new Result(pull);
    }
}
