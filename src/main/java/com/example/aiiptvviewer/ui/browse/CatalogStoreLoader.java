/*
 * Runs as a coroutine body that returns the fragment's available catalog items without suspending.
 * create copies the fragment reference into a fresh instance bound to the given continuation, and
 * invoke builds such an instance and runs it at once.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.CatalogStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Loads the available catalog items. */
public final class CatalogStoreLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryBrowseActivity.LibraryBrowseFragment browser;

    public CatalogStoreLoader(LibraryBrowseActivity.LibraryBrowseFragment libraryBrowseFragment, Continuation continuation) {
        super(2, continuation);
        this.browser = libraryBrowseFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CatalogStoreLoader(this.browser, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CatalogStoreLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // catalogStore is read when the body runs, so it must be assigned by then; while it is
        // still null, an UninitializedPropertyAccessException is thrown instead of a result.
        CatalogStore catalogStore = this.browser.catalogStore;
        if (catalogStore != null) {
            return catalogStore.getAvailableItems();
        }
        Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
        return null;
    }
}
