/*
 * Reads the list of currently available catalog items from the fragment's catalog store as a
 * coroutine body, so the read runs on whatever dispatcher the launcher chooses. The fragment is
 * captured once in the constructor and copied into each fresh instance that create makes.
 * invokeSuspend returns the items directly without suspending.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import app.browse.CatalogStore;

public final class CatalogLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryFragment viewModel;

    public CatalogLoadContinuation(LibraryFragment libraryFragment, Continuation continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
    }

    /**
     * Builds a fresh instance bound to the same fragment and runs it at once with Unit as the
     * resume value.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CatalogLoadContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CatalogLoadContinuation(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        LibraryFragment libraryFragment = this.viewModel;
        CatalogStore catalogStore = libraryFragment.catalogStore;
        // The store is assigned after construction; reading it before then throws an
        // uninitialized-property exception instead of yielding null.
        if (catalogStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
            throw null;
        }
        return catalogStore.getAvailableItems();
    }
}
