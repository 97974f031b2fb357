/*
 * Coroutine body that opens a PreferencesStore from the owning fragment's context and returns the
 * credentials stored there. It creates a new store on each run rather than keeping one on the
 * fragment.
 */
package com.example.aiiptvviewer.ui.search;

import android.content.Context;

import app.prefs.PreferencesStore;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SearchOptionsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SearchActivity.SearchFragment owner;

    public SearchOptionsLoader(SearchActivity.SearchFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SearchOptionsLoader) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SearchOptionsLoader(this.owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the body runs.
        Context context = this.owner.requireContext();
        // ProfilesActivity builds its credential store with the same argument 4.
        PreferencesStore store = new PreferencesStore(context, 4);
        return store.getCredentials();
    }
}
