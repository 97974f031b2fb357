package app.ai.sync;

import com.example.aiiptvviewer.data.model.IptvItem;

import app.browse.WatchRepository;

public final class MarkWatchedContinuation extends t4.i_2 implements A4.p_2 {
    public final IptvItem item;
    public final LibraryFragment viewModel;

    public MarkWatchedContinuation(LibraryFragment libraryFragment, IptvItem iptvItem, r4.d continuation) {
        super(2, continuation);
        this.item = iptvItem;
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        // The return value of h is dropped, so e always returns m4.g_2.a.
        MarkWatchedContinuation lambda = (MarkWatchedContinuation) g((J4.w_2) scope, (r4.d) continuation);
        m4.g_2 unit = m4.g_2.a;
        lambda.h(unit);
        return unit;
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        // The arguments follow constructor order, viewModel then item.
        return new MarkWatchedContinuation(this.viewModel, this.item, continuation);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        // The full duration (at least 1) is stored as both position and duration.
        long duration = R1.E_2.i(this.item.getDurationMs(), 1L);
        WatchRepository watchRepository = this.viewModel.watchRepository;
        if (watchRepository == null) {
            B4.i_2.h("watchRepository");
            throw null;
        }
        // With position equal to duration, the item is recorded as played to the end.
        watchRepository.recordProgress(this.item, duration, duration);
        return m4.g_2.a;
    }
}
