package app.ai.sync;

import com.example.aiiptvviewer.data.model.IptvItem;

import app.browse.CatalogStore;
import app.browse.WatchRepository;

import java.util.ArrayList;

public final class SaveItemContinuation extends t4.i_2 implements A4.p_2 {
    public final IptvItem item;
    public final LibraryFragment viewModel;

    /**
     * The constructor takes viewModel before item, and g keeps that order.
     */
    public SaveItemContinuation(LibraryFragment libraryFragment, IptvItem iptvItem, r4.d continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
        this.item = iptvItem;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((SaveItemContinuation) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new SaveItemContinuation(this.viewModel, this.item, continuation);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        LibraryFragment libraryFragment = this.viewModel;
        // Both stores must be set. watchRepository is checked first, so its absence is reported
        // even when catalogStore is also missing.
        WatchRepository watchRepository = libraryFragment.watchRepository;
        if (watchRepository == null) {
            B4.i_2.h("watchRepository");
            throw null;
        }
        CatalogStore catalogStore = libraryFragment.catalogStore;
        if (catalogStore == null) {
            B4.i_2.h("catalogStore");
            throw null;
        }
        ArrayList availableItems = catalogStore.getAvailableItems();
        // The whole current catalog goes to addToWatchlist with null as the third argument, and
        // its result is returned.
        return watchRepository.addToWatchlist(this.item, availableItems, null);
    }
}
