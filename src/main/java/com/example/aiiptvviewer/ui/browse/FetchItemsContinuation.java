package com.example.aiiptvviewer.ui.browse;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Coroutine state of {@link LibraryBrowseActivity.LibraryBrowseFragment#fetchItems}: the spilled
 * item list, the last result and the resume label.
 */
public final class FetchItemsContinuation extends ContinuationImpl {
    public List itemList;
    public Object tempValue;
    public int label;

    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public FetchItemsContinuation(LibraryBrowseActivity.LibraryBrowseFragment that, ContinuationImpl continuation) {
        super(continuation);
        this.target = that;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        tempValue = $result;
        // The sign bit marks this object as resuming, so fetchItems continues from the stored
        // label and saved itemList.
        label |= Integer.MIN_VALUE;
        return target.fetchItems(this);
    }
}
