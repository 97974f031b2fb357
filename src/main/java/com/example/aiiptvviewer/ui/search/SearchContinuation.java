/*
 * Continuation for SearchFragment.loadResults that keeps its results list and resumed value across
 * a suspension.
 */
package com.example.aiiptvviewer.ui.search;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation extends ContinuationImpl {
    public List results;
    public Object result;
    public int stateBits;
    public final SearchActivity.SearchFragment host;

    public SearchContinuation(SearchActivity.SearchFragment host, ContinuationImpl completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of stateBits marks this as a resumption before control re-enters
        // loadResults with this continuation.
        this.stateBits |= Integer.MIN_VALUE;
        return this.host.loadResults(null, this);
    }
}
