/*
 * Coroutine body that fetches the available catalog items from the fragment's catalog store and
 * returns them as its result. It holds only the fragment, passes it to each new instance built by
 * create, and finishes in one step with no suspension point.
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

public final class LoadCatalogContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryFragment viewModel;

    public LoadCatalogContinuation(LibraryFragment libraryFragment, Continuation continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
    }

    /**
     * Makes a new instance for the given continuation and runs it immediately, resuming with Unit.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadCatalogContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadCatalogContinuation(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        LibraryFragment libraryFragment = this.viewModel;
        CatalogStore catalogStore = libraryFragment.catalogStore;
        // catalogStore is a lateinit property; if it has not been assigned yet, this throws an
        // uninitialized-property exception naming it.
        if (catalogStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
            throw null;
        }
        return catalogStore.getAvailableItems();
    }
}
