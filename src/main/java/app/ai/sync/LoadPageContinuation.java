/*
 * Keeps the suspended state of LibraryFragment.showAiPicks. On resume it stores the result, sets
 * the top bit of resultState, and calls showAiPicks again with null for both arguments and itself
 * as the continuation.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;

public final class LoadPageContinuation extends ContinuationImpl {
    public ArrayList pageItems;
    public Object result;
    public int resultState;
    public final LibraryFragment viewModel;
    public LibraryFragment savedFragment;

    public LoadPageContinuation(LibraryFragment libraryFragment, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= 0x80000000;
        return this.viewModel.showAiPicks(null, null, this);
    }
}
