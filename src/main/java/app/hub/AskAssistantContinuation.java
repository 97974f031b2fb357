/*
 * Carries resume state for HubApi.askAssistant: each invokeSuspend call records the resumed value
 * in result and re-enters askAssistant with this object as its continuation.
 */
package app.hub;

import t4.ContinuationImpl;
import s4.CoroutineSingletons;
import m4.Result;

public final class AskAssistantContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final HubApi this$0;

    public AskAssistantContinuation(HubApi hubApi, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = hubApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objResume = this.this$0.askAssistant(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, this);
        // The suspension marker is returned as is; anything else is wrapped in Result.
        return objResume == CoroutineSingletons.COROUTINE_SUSPENDED ? objResume : new Result(objResume);
    }
}
