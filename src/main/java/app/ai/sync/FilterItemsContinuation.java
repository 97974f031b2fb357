/*
 * Coroutine body that turns a list of items into a usable list by checking each against a catalog.
 * Complete items pass through unchanged, incomplete ones are replaced by their merge with a
 * catalog match, and the rest are removed. Input order is kept, and a new list is returned.
 */
package app.ai.sync;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;

import com.example.aiiptvviewer.data.model.IptvItem;

import app.catalog.CatalogRefresher;

import java.util.ArrayList;
import java.util.List;

public final class FilterItemsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Items to check, in their input order.
     */
    public final List items;
    /**
     * Reference catalog searched for matches of incomplete items.
     */
    public final List catalog;

    public FilterItemsContinuation(List list, List list2, Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.catalog = list2;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FilterItemsContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FilterItemsContinuation(this.items, this.catalog, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        List list = this.catalog;
        // Starts empty, so an empty input list yields an empty result rather than null.
        ArrayList filtered = new ArrayList<>();
        // Incomplete items are merged with their catalog match and dropped when none exists.
        for (IptvItem iptvItem : (List<IptvItem>) this.items) {
            IptvItem source;
            if (CatalogRefresher.isComplete(iptvItem)) {
                source = iptvItem;
            } else {
                // Only reached for incomplete items; complete ones never trigger a catalog search.
                IptvItem match = CatalogRefresher.findMatch(list, iptvItem);
                if (match != null) {
                    source = CatalogRefresher.mergeItems(iptvItem, match);
                } else {
                    source = null;
                }
            }
            if (source != null) {
                filtered.add(source);
            }
        }
        return filtered;
    }
}
