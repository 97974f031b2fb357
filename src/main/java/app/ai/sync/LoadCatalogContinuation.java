package app.ai.sync;

import app.browse.CatalogStore;

public final class LoadCatalogContinuation extends t4.i_2 implements A4.p_2 {
    public final LibraryFragment viewModel;

    public LoadCatalogContinuation(LibraryFragment libraryFragment, r4.d continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
    }

    /**
     * Each call goes through g to a new instance bound to the same viewModel, then runs it.
     */
    @Override
    public final Object e(Object scope, Object continuation) {
        return ((LoadCatalogContinuation) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new LoadCatalogContinuation(this.viewModel, continuation);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        LibraryFragment libraryFragment = this.viewModel;
        CatalogStore catalogStore = libraryFragment.catalogStore;
        // The catalog items are returned only when catalogStore is set. Otherwise an exception
        // always follows.
        if (catalogStore == null) {
            B4.i_2.h("catalogStore");
            throw null;
        }
        return catalogStore.getAvailableItems();
    }
}
