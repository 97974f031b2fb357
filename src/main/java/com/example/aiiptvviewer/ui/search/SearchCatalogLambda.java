/*
 * Coroutine body that returns the items reported as available by the owning SearchFragment's
 * CatalogStore. The sources field is read when the body runs, not when the lambda is created.
 */
package com.example.aiiptvviewer.ui.search;

import app.browse.CatalogStore;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SearchCatalogLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SearchActivity.SearchFragment owner;

    public SearchCatalogLambda(SearchActivity.SearchFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // invoke never reuses this instance: it obtains a fresh one bound to the given completion
        // through create, then runs it with Unit.
        return ((SearchCatalogLambda) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SearchCatalogLambda(this.owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the catalog is touched.
        ResultKt.throwOnFailure(result);
        CatalogStore store = this.owner.sources;
        return store.getAvailableItems();
    }
}
