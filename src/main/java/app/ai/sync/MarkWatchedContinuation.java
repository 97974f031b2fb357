/*
 * Coroutine body that records an item as fully watched in the watch repository. It carries the
 * fragment and item into each new instance and completes in one step.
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
import kotlin.ranges.RangesKt;

import com.example.aiiptvviewer.data.model.IptvItem;

import app.browse.WatchRepository;

public final class MarkWatchedContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvItem item;
    public final LibraryFragment viewModel;

    public MarkWatchedContinuation(LibraryFragment libraryFragment, IptvItem iptvItem, Continuation continuation) {
        super(2, continuation);
        this.item = iptvItem;
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Unlike the other lambdas in this package, the value of invokeSuspend is dropped and Unit
        // is returned directly.
        MarkWatchedContinuation lambda = (MarkWatchedContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MarkWatchedContinuation(this.viewModel, this.item, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The full duration (at least 1) is stored as both position and duration.
        long duration = RangesKt.coerceAtLeast(this.item.getDurationMs(), 1L);
        WatchRepository watchRepository = this.viewModel.watchRepository;
        // The repository is lateinit; running this before the fragment assigns it throws.
        if (watchRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
            throw null;
        }
        watchRepository.recordProgress(this.item, duration, duration);
        return Unit.INSTANCE;
    }
}
