/*
 * Holds the state for a suspended getRecommendations call: invokeSuspend records the delivered
 * result, sets the sign bit of label, and calls getRecommendations on the stored client with a
 * null first argument and itself. A COROUTINE_SUSPENDED answer is passed through unchanged, and
 * any other value is wrapped in a Result.
 */
package app.hub;

import continuations.ContinuationImpl;
import core.Result;
import intrinsics.CoroutineSingletons;

public final class RecommendationsContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AiSyncClient client;

    public RecommendationsContinuation(AiSyncClient client, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object recommendations = this.client.getRecommendations(null, this);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        return recommendations == suspended ? recommendations : new Result(recommendations);
    }
}
