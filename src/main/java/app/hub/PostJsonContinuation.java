/*
 * Carries resume state for SocialApi.postJson: invokeSuspend records the resumed value in result
 * and re-enters postJson with a null argument and this object as continuation.
 */
package app.hub;

import t4.ContinuationImpl;
import s4.CoroutineSingletons;
import m4.Result;

public final class PostJsonContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SocialApi this$0;

    public PostJsonContinuation(SocialApi socialApi, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = socialApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objResume = this.this$0.postJson(null, this);
        // The suspension marker passes through; other values are wrapped in Result.
        return objResume == CoroutineSingletons.COROUTINE_SUSPENDED ? objResume : new Result(objResume);
    }
}
