/*
 * Keeps a suspended HubApi.fetchRecommendations call in result and label; invokeSuspend re-enters
 * fetchRecommendations with null for its four object arguments and 0 for the int, so only this
 * continuation carries anything into the call, and the caller gets either the suspension marker or
 * a Result.
 */
package app.hub;

import t4.ContinuationImpl;
import s4.CoroutineSingletons;
import m4.Result;

public final class FetchRecommendationsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final HubApi this$0;

    public FetchRecommendationsContinuation(HubApi hubApi, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = hubApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR sets only the sign bit of label, keeping the lower state bits intact.
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED is returned unwrapped; any other value from fetchRecommendations is
        // wrapped in a Result.
        Object objResume = this.this$0.fetchRecommendations(null, null, null, null, 0, this);
        return objResume == CoroutineSingletons.COROUTINE_SUSPENDED ? objResume : new Result(objResume);
    }
}
