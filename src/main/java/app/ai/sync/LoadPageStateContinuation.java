/*
 * Suspended state of LibraryFragment.populateAdapter, with fields for an iterator and an item list
 * alongside the result. On resume it records the result, sets the top bit of resultState, and
 * re-enters populateAdapter with a null first argument and itself as the continuation.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.List;

public final class LoadPageStateContinuation extends ContinuationImpl {
    public LibraryFragment savedFragment;
    public Object result;
    public int resultState;
    public final LibraryFragment viewModel;
    public Iterator iterator;
    public List items;

    public LoadPageStateContinuation(LibraryFragment libraryFragment, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= 0x80000000;
        return this.viewModel.populateAdapter(null, this);
    }
}
