package app.ai.sync;

import com.example.aiiptvviewer.data.model.IptvItem;

import app.catalog.CatalogRefresher;

import java.util.ArrayList;
import java.util.List;

public final class FilterItemsContinuation extends t4.i_2 implements A4.p_2 {
    public final List items;
    public final List catalog;

    public FilterItemsContinuation(List list, List list2, r4.d continuation) {
        super(2, continuation);
        this.items = list;
        this.catalog = list2;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((FilterItemsContinuation) g((J4.w_2) scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new FilterItemsContinuation(this.items, this.catalog, continuation);
    }

    /**
     * Builds a new list in input order. An empty items list gives an empty result.
     */
    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        List list = this.catalog;
        ArrayList filtered = new ArrayList<>();
        // Incomplete items are merged with their catalog match and dropped when none exists.
        for (IptvItem iptvItem : (List<IptvItem>) this.items) {
            IptvItem source;
            // Complete items are kept unchanged, without consulting the catalog.
            if (CatalogRefresher.isComplete(iptvItem)) {
                source = iptvItem;
            } else {
                IptvItem match = CatalogRefresher.findMatch(list, iptvItem);
                if (match != null) {
                    source = CatalogRefresher.mergeWithCatalog(iptvItem, match);
                } else {
                    source = null;
                }
            }
            // Nothing null is added, so the result holds only kept or merged items.
            if (source != null) {
                filtered.add(source);
            }
        }
        return filtered;
    }
}
