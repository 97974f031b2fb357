/*
 * Coroutine body that loads the list for the library fragment's personal views in one step. In
 * "watchlist" mode it syncs the watchlist against the currently available catalog items and
 * returns that list. In every other mode, including a null mode, it returns the recent watch
 * history.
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
import app.browse.WatchRepository;

import java.util.List;

public final class LoadWatchlistContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryFragment viewModel;

    public LoadWatchlistContinuation(LibraryFragment libraryFragment, Continuation continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadWatchlistContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadWatchlistContinuation(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        LibraryFragment libraryFragment = this.viewModel;
        List list;
        // areEqual compares null safely, so a null mode takes the history branch instead of
        // throwing.
        if (Intrinsics.areEqual(libraryFragment.mode, "watchlist")) {
            WatchRepository watchRepository = libraryFragment.watchRepository;
            if (watchRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                throw null;
            }
            CatalogStore catalogStore = libraryFragment.catalogStore;
            if (catalogStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                throw null;
            }
            // The catalog is read first and handed to syncWatchlist, whose returned list becomes
            // the result.
            list = watchRepository.syncWatchlist(catalogStore.getAvailableItems());
        } else {
            WatchRepository watchRepository2 = libraryFragment.watchRepository;
            if (watchRepository2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                throw null;
            }
            // Only the watch repository is needed here; this branch never touches the catalog
            // store, so that store may still be unset.
            list = watchRepository2.getRecentHistory();
        }
        return list;
    }
}
