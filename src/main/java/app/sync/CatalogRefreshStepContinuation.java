/*
 * Resumption state for CatalogRefreshWorker.refreshStep, carrying only the resume result and the
 * label.
 */
package app.sync;

import com.example.aiiptvviewer.data.sync.CatalogRefreshWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CatalogRefreshStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CatalogRefreshWorker this$0;

    public CatalogRefreshStepContinuation(final CatalogRefreshWorker worker, final ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = worker;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The null argument is only a placeholder; the flagged label tells refreshStep to continue
        // from this object's state.
        return this.this$0.refreshStep(null, this);
    }
}
