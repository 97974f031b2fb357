/*
 * Holds the suspended state of LibraryFragment.loadWatchlistOrHistory. Each resume records the
 * result, sets the top bit of resultState to mark a resumption, and re-enters that method with
 * this object as its continuation.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class FetchCatalogContinuation extends ContinuationImpl {
    public List catalog;
    public Object result;
    public int resultState;
    public final LibraryFragment viewModel;
    public LibraryFragment savedFragment;

    public FetchCatalogContinuation(LibraryFragment libraryFragment, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= 0x80000000;
        return this.viewModel.loadWatchlistOrHistory(this);
    }
}
