/*
 * Coroutine body that adds one item to the watchlist, passing the currently available catalog
 * items along. It keeps the fragment and item and hands both to each new instance from create. It
 * returns whatever addToWatchlist returns as the coroutine's result.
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

import com.example.aiiptvviewer.data.model.IptvItem;

import app.browse.CatalogStore;
import app.browse.WatchRepository;

import java.util.ArrayList;

public final class SaveItemContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvItem item;
    public final LibraryFragment viewModel;

    public SaveItemContinuation(LibraryFragment libraryFragment, IptvItem iptvItem, Continuation continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
        this.item = iptvItem;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveItemContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveItemContinuation(this.viewModel, this.item, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        LibraryFragment libraryFragment = this.viewModel;
        WatchRepository watchRepository = libraryFragment.watchRepository;
        // Both stores are lateinit; the watch repository is checked first, so if both are unset
        // the exception names watchRepository.
        if (watchRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
            throw null;
        }
        CatalogStore catalogStore = libraryFragment.catalogStore;
        if (catalogStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
            throw null;
        }
        ArrayList availableItems = catalogStore.getAvailableItems();
        // The third argument is passed as null, and the repository's return value becomes the
        // result unchanged.
        return watchRepository.addToWatchlist(this.item, availableItems, null);
    }
}
