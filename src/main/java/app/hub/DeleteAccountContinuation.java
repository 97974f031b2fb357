/*
 * Holds a suspended HubApi.deleteAccount call: result keeps the value it resumed with and label
 * its state, and invokeSuspend calls deleteAccount again with this object as its only argument.
 */
package app.hub;

import t4.ContinuationImpl;
import s4.CoroutineSingletons;
import m4.Result;

public final class DeleteAccountContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final HubApi this$0;

    public DeleteAccountContinuation(HubApi hubApi, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = hubApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the sign bit, so the state in the lower bits survives.
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED from deleteAccount is passed up as is; any other value is wrapped in a
        // Result.
        Object objDeleteAccount = this.this$0.deleteAccount(this);
        return objDeleteAccount == CoroutineSingletons.COROUTINE_SUSPENDED ? objDeleteAccount : new Result(objDeleteAccount);
    }
}
