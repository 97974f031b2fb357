/*
 * invokeSuspend stores the resumed value and sets bit 31 of label, the flag Kotlin suspend state
 * machines read to detect a resume. It then calls fetchPairingStatus again with a null argument
 * and this continuation. COROUTINE_SUSPENDED is returned as is and any other outcome is wrapped in
 * a Result.
 */
package app.hub;

import m4.Result;
import s4.CoroutineSingletons;
import t4.ContinuationImpl;

/**
 * Resume point for fetchPairingStatus. It keeps the latest result and label between suspensions.
 */
public final class HubCallContinuation4 extends ContinuationImpl {
    public Object result;
    public final AiSyncClient hub;
    public int label;

    public HubCallContinuation4(AiSyncClient hub, ContinuationImpl completion) {
        super(completion);
        this.hub = hub;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        Object outcome = this.hub.fetchPairingStatus(null, this);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
