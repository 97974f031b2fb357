package app.social;

import app.coroutines.impl.ContinuationFrame;

/**
 * Suspension state for refreshViewerCount. It holds only the fragment, the last result and the
 * resume label.
 */
public final class StateContinuation extends ContinuationFrame {
    public WatchPartyFragment fragment;
    public Object result;
    public int label;
    public final WatchPartyFragment owner;

    public StateContinuation(WatchPartyFragment watchPartyFragment, ContinuationFrame continuation) {
        super(continuation);
        this.owner = watchPartyFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the re-entry, and the lower bits of label keep the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshViewerCount(null, this);
    }
}
