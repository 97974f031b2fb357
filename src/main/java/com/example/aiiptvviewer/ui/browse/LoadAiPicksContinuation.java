/*
 * Keeps the suspended state of loadAiPicks between suspension points; each resume stores the
 * result and calls loadAiPicks again with this object.
 */
package com.example.aiiptvviewer.ui.browse;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Coroutine state of {@link LibraryBrowseActivity.LibraryBrowseFragment#loadAiPicks}: the spilled
 * locals, the last result and the resume label.
 */
public final class LoadAiPicksContinuation extends ContinuationImpl {
    /**
     * This field and the ones down to itemList hold values loadAiPicks saves across a suspension.
     */
    public LibraryBrowseActivity.LibraryBrowseFragment targetState;
    public androidx.leanback.widget.ArrayObjectAdapter leanbackRow;
    public Object spilledValue;
    public List itemList;
    public Object result;
    public int label;

    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public LoadAiPicksContinuation(LibraryBrowseActivity.LibraryBrowseFragment that, ContinuationImpl continuation) {
        super(continuation);
        this.target = that;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit of label before re-entering; the lower bits still hold the resume
        // point.
        this.label |= Integer.MIN_VALUE;
        return target.loadAiPicks(null, this);
    }
}
