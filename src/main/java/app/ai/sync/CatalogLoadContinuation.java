package app.ai.sync;

import app.browse.CatalogStore;

public final class CatalogLoadContinuation extends t4.i_2 implements A4.p_2 {
    public final LibraryFragment viewModel;

    public CatalogLoadContinuation(LibraryFragment libraryFragment, r4.d continuation) {
        super(2, continuation);
        this.viewModel = libraryFragment;
    }

    /**
     * e makes a fresh instance through g and runs it at once. A scope that is not a J4.w_2 fails
     * the cast.
     */
    @Override
    public final Object e(Object scope, Object continuation) {
        return ((CatalogLoadContinuation) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new CatalogLoadContinuation(this.viewModel, continuation);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        LibraryFragment libraryFragment = this.viewModel;
        CatalogStore catalogStore = libraryFragment.catalogStore;
        // A null catalogStore always ends the call with an exception. Otherwise the available
        // items are returned as they come.
        if (catalogStore == null) {
            B4.i_2.h("catalogStore");
            throw null;
        }
        return catalogStore.getAvailableItems();
    }
}
