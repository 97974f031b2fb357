/*
 * Loads the items of one content type as a coroutine body that does not suspend. A null type skips
 * the store entirely and yields an empty list. Otherwise it asks the fragment's catalogStore,
 * which must already be set, and falls back to an empty list when the store returns null.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.CatalogStore;

import com.example.aiiptvviewer.data.model.ContentType;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Loads the available items of a content type, or an empty list when there is no type. */
public final class LoadCatalogForType extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * May be null; that is the case that returns an empty list without touching catalogStore.
     */
    public final ContentType contentType;
    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public LoadCatalogForType(ContentType contentType, LibraryBrowseActivity.LibraryBrowseFragment libraryBrowseFragment, Continuation continuation) {
        super(2, continuation);
        this.contentType = contentType;
        this.target = libraryBrowseFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadCatalogForType(this.contentType, this.target, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadCatalogForType) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Object availableItemsOfType = null;
        ContentType contentType = this.contentType;
        if (contentType != null) {
            CatalogStore catalogStore = this.target.catalogStore;
            // With a type given but no store assigned, an UninitializedPropertyAccessException is
            // thrown rather than an empty list returned.
            if (catalogStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                throw null;
            }
            availableItemsOfType = catalogStore.getAvailableItemsOfType(contentType);
        }
        // EmptyList.INSTANCE is Kotlin's shared empty list, so callers always get a non-null list.
        return availableItemsOfType == null ? EmptyList.INSTANCE : availableItemsOfType;
    }
}
