/*
 * Suspension state for WatchPartyFragment.refreshViewerCount. It resumes by storing the result,
 * flagging the top bit of label and calling that method again with this object instead of a new
 * continuation.
 */
package app.social;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public WatchPartyFragment fragment;
    public Object result;
    public int label;
    public final WatchPartyFragment owner;

    public StateContinuation(WatchPartyFragment watchPartyFragment, ContinuationImpl continuation) {
        super(continuation);
        this.owner = watchPartyFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks a resumption; the lower bits keep the step to continue from.
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshViewerCount(null, this);
    }
}
