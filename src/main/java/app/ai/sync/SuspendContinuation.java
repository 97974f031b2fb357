/*
 * Holds the state of a suspended loadAiPicks call for the fragment. When resumed, it stores the
 * delivered value in result, marks label, and calls loadAiPicks again with itself so the call can
 * carry on.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public LibraryFragment savedFragment;
    public Object savedState;
    public Object result;
    public int label;
    public final LibraryFragment fragment;

    public SuspendContinuation(LibraryFragment libraryFragment, ContinuationImpl continuation) {
        super(continuation);
        this.fragment = libraryFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks that the suspended call is being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.fragment.loadAiPicks(this);
    }
}
