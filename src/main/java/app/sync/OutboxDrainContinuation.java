/*
 * Resumption state for SyncOutboxWorker.handleDiscoveryDecision.
 */
package app.sync;

import com.example.aiiptvviewer.data.sync.SyncOutboxWorker;

import m4.d;

import s4.a_2;

import t4.c_2;

public final class OutboxDrainContinuation extends c_2 {
    public Object result;
    public int label;
    public final SyncOutboxWorker this$0;

    public OutboxDrainContinuation(final SyncOutboxWorker worker, final c_2 continuation) {
        super(continuation);
        this.this$0 = worker;
    }

    /**
     * Flags label as a resumption and re-enters handleDiscoveryDecision with null placeholders.
     * The COROUTINE_SUSPENDED marker goes straight back to the caller, and any other value is
     * wrapped in a new d.
     */
    @Override
    public final Object h(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        final Object handleDiscoveryDecision = this.this$0.handleDiscoveryDecision(null, null, this);
        if (handleDiscoveryDecision == a_2.COROUTINE_SUSPENDED) {
            return handleDiscoveryDecision;
        }
        return new d(handleDiscoveryDecision);
    }
}
