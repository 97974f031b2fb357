/*
 * Holds the suspended state of LibraryFragment.reloadItems: on resume it saves the result and
 * calls that method again with itself, so the method can carry on from the step recorded in label.
 */
package app.ai.sync;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ItemsContinuation extends ContinuationImpl {
    public Object result;
    /**
     * The step reached in reloadItems; it also carries the flag set in invokeSuspend.
     */
    public int label;
    public LibraryFragment owner;
    public final LibraryFragment outer;
    /**
     * Slot that reloadItems can fill to keep its item list across a suspension.
     */
    public List items;

    public ItemsContinuation(LibraryFragment outer, ContinuationImpl completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the continuation as resumed
        this.label |= 0x80000000;
        return LibraryFragment.reloadItems(this.outer, this);
    }
}
