/*
 * Filters and sorts the library screen's items inside a coroutine body that completes without
 * suspending. It keeps the items the fragment accepts by category, search text and its other
 * filters, then returns a new list sorted by the fragment's current sort setting. The fragment's
 * mode, title, query and filters are read when the body runs, so the result reflects the state at
 * that moment.
 */
package app.ai.sync;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import app.ui.layout.SortComparator;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.text.StringsKt;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemFilterCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryFragment fragment;
    public final List<IptvItem> items;

    public ItemFilterCoroutine(LibraryFragment libraryFragment, List<IptvItem> list, Continuation continuation) {
        super(2, continuation);
        this.fragment = libraryFragment;
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ItemFilterCoroutine(this.fragment, this.items, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Reads the mode and base title once before the loop and passes them to matchesCategory
        // for each item, so all items are judged against the same values.
        boolean isAllContentMode = this.fragment.isAllContentMode();
        String baseTitle = this.fragment.baseTitle();
        Iterable iterable = this.items;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            IptvItem iptvItem = (IptvItem) next;
            boolean matchesCategory = this.fragment.matchesCategory(iptvItem, isAllContentMode, baseTitle, iptvItem.getCategoryName());
            boolean matchesSearch;
            // An empty query matches every item; otherwise the query must occur, ignoring case, in
            // the title or the description.
            if (!this.fragment.searchQuery.isEmpty() && !StringsKt.contains(iptvItem.getTitle(), this.fragment.searchQuery, true) && !StringsKt.contains(iptvItem.getDescription(), this.fragment.searchQuery, true)) {
                matchesSearch = false;
            } else {
                matchesSearch = true;
            }
            if (matchesCategory && matchesSearch && this.fragment.passesFilters(iptvItem)) {
                arrayList.add(next);
            }
        }
        // Ordinal 0 uses SortComparator(29); ordinal 1 sorts by rating and ordinal 2 by year, both
        // highest first; ordinal 3 puts the newest added first. sortedWith copies the list and
        // sorts stably, so ties keep the filtered order. Any other ordinal throws
        // NoWhenBranchMatchedException.
        int ordinal = this.fragment.filters.sort.ordinal();
        if (ordinal == 0) {
            return CollectionsKt.sortedWith(arrayList, new SortComparator(29));
        }
        if (ordinal == 1) {
            return CollectionsKt.sortedWith(arrayList, new ItemComparator(0));
        } else if (ordinal == 2) {
            return CollectionsKt.sortedWith(arrayList, new ItemComparator(1));
        } else {
            if (ordinal == 3) {
                return CollectionsKt.sortedWith(arrayList, new ItemComparator(2));
            }
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs it with Unit as the
        // resumed value, so each call filters from scratch.
        return ((ItemFilterCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
