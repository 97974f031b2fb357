/*
 * Stores the state of loadWatchHistory while it is suspended; on resume it saves the result and
 * calls loadWatchHistory again with itself.
 */
package com.example.aiiptvviewer.ui.browse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Coroutine state of {@link LibraryBrowseActivity.LibraryBrowseFragment#loadWatchHistory}: the
 * spilled locals, the last result and the resume label.
 */
public final class LoadWatchHistoryContinuation extends ContinuationImpl {
    public Object tempValue;
    public int label;

    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    /**
     * Together with targetState, a value loadWatchHistory keeps across a suspension.
     */
    public androidx.leanback.widget.ArrayObjectAdapter leanbackRow;
    public LibraryBrowseActivity.LibraryBrowseFragment targetState;

    public LoadWatchHistoryContinuation(LibraryBrowseActivity.LibraryBrowseFragment that, ContinuationImpl continuation) {
        super(continuation);
        this.target = that;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        tempValue = $result;
        // Sets the sign bit and keeps the resume point in the lower bits of label.
        label |= Integer.MIN_VALUE;
        return target.loadWatchHistory(null, this);
    }
}
