/*
 * Suspend lambda that builds a lookup of a LibraryFragment's recent watch history, keyed by each
 * item's stable key. invoke makes a fresh instance through create and runs invokeSuspend at once.
 * The body has no suspension point, so it returns the map directly. The map keeps insertion order,
 * so iterating it follows the order of the history list.
 */
package app.ai.sync;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.browse.WatchRepository;
import kotlin.ResultKt;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class WatchItemsByKeyLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryFragment owner;

    public WatchItemsByKeyLoader(LibraryFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((WatchItemsByKeyLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new WatchItemsByKeyLoader(this.owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Late-initialised property: reading it before the fragment has set it throws rather than
        // returning an empty map.
        WatchRepository repository = this.owner.watchRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
            throw null;
        }
        Iterable recent = repository.getRecentHistory();
        // The capacity is sized for the history length so the map does not need to grow; 30 items,
        // for example, gives 41. Non-collections assume 10 items, and the result is never below
        // 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(recent, 10));
        int initialCapacity = capacity < 16 ? 16 : capacity;
        // Recent items keyed by their stable key, in history order
        Map byKey = new LinkedHashMap<>(initialCapacity);
        for (Object element : recent) {
            // An item whose stable key is already present overwrites the earlier value but keeps
            // the earlier entry's position in the order.
            byKey.put(((IptvItem) element).getStableKey(), element);
        }
        return byKey;
    }
}
