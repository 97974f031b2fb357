/*
 * Coroutine body that runs CatalogStore.search on the owning SearchFragment's sources with the
 * query text captured when the lambda was built.
 */
package com.example.aiiptvviewer.ui.search;

import app.browse.CatalogStore;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SearchQueryLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SearchActivity.SearchFragment owner;
    public final String query;

    public SearchQueryLambda(SearchActivity.SearchFragment owner, String query, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SearchQueryLambda) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // create carries the same owner and query into the fresh instance, so every run of this
        // lambda searches for the same text.
        return new SearchQueryLambda(this.owner, this.query, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CatalogStore store = this.owner.sources;
        // The store is read from the fragment at run time, so a sources value replaced after
        // construction is the one that gets searched.
        return store.search(this.query);
    }
}
