/*
 * Returns the live items that the fragment's catalogStore reports as available, as a coroutine
 * body that runs without suspending. create copies the fragment reference into a new instance for
 * the given continuation, and invoke creates one and runs it.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.CatalogStore;

import com.example.aiiptvviewer.data.model.ContentType;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Loads the available live items. */
public final class LoadLiveItems extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public LoadLiveItems(LibraryBrowseActivity.LibraryBrowseFragment libraryBrowseFragment, Continuation continuation) {
        super(2, continuation);
        this.target = libraryBrowseFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadLiveItems(this.target, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadLiveItems) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The store is read when the body runs, not when this object is created, so it only has to
        // be assigned by then; if it is still null, an UninitializedPropertyAccessException is
        // thrown.
        CatalogStore catalogStore = this.target.catalogStore;
        if (catalogStore != null) {
            return catalogStore.getAvailableItemsOfType(ContentType.LIVE);
        }
        Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
        return null;
    }
}
