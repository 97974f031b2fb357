/*
 * Keeps a suspended HubApi.startPairing call in result and label; invokeSuspend stores the resumed
 * value, sets the sign bit of label, which leaves the lower state bits as they are, and calls
 * startPairing again with null as its first argument and this object last.
 */
package app.hub;

import t4.ContinuationImpl;
import s4.CoroutineSingletons;
import m4.Result;

public final class StartPairingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final HubApi this$0;

    public StartPairingContinuation(HubApi hubApi, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = hubApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED is passed up unwrapped; any other value from startPairing is
        // returned inside a Result.
        Object objResume = this.this$0.startPairing(null, this);
        return objResume == CoroutineSingletons.COROUTINE_SUSPENDED ? objResume : new Result(objResume);
    }
}
