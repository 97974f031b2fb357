package app.ai.sync;

import app.browse.CatalogStore;
import app.browse.WatchRepository;

import java.util.List;

public final class LoadWatchlistContinuation extends t4.i_2 implements A4.p_2 {
    public final LibraryFragment viewModel;

    public LoadWatchlistContinuation(LibraryFragment libraryFragment, r4.d continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((LoadWatchlistContinuation) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    /**
     * g copies only viewModel and ignores obj.
     */
    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new LoadWatchlistContinuation(this.viewModel, continuation);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        LibraryFragment libraryFragment = this.viewModel;
        List list;
        // Only the "watchlist" mode syncs against the catalog. Every other mode reads recent
        // history.
        if (B4.i_2.a(libraryFragment.mode, "watchlist")) {
            WatchRepository watchRepository = libraryFragment.watchRepository;
            if (watchRepository == null) {
                B4.i_2.h("watchRepository");
                throw null;
            }
            // A null catalogStore fails only the watchlist path; history loads without it.
            CatalogStore catalogStore = libraryFragment.catalogStore;
            if (catalogStore == null) {
                B4.i_2.h("catalogStore");
                throw null;
            }
            list = watchRepository.syncWatchlist(catalogStore.getAvailableItems());
        } else {
            WatchRepository watchRepository2 = libraryFragment.watchRepository;
            if (watchRepository2 == null) {
                B4.i_2.h("watchRepository");
                throw null;
            }
            list = watchRepository2.getRecentHistory();
        }
        return list;
    }
}
