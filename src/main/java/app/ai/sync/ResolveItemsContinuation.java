/*
 * Saved state for LibraryFragment.applyFiltersAndShow across suspensions. Resuming stores the
 * result, sets the top bit of resultState, and calls applyFiltersAndShow again with two null
 * arguments and this object as the continuation.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class ResolveItemsContinuation extends ContinuationImpl {
    public List commitItems;
    public Object result;
    public int resultState;
    public final LibraryFragment viewModel;
    public LibraryFragment savedFragment;

    public ResolveItemsContinuation(LibraryFragment libraryFragment, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= 0x80000000;
        return this.viewModel.applyFiltersAndShow(null, null, this);
    }
}
