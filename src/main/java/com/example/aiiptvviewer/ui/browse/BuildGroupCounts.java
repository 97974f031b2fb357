/*
 * Builds the bucket list for the fragment's current grouping as a coroutine body that runs
 * straight through without suspending. For each item it takes the item's values on that axis,
 * trims them, and drops blank values and values whose normalized key was already seen. When
 * nothing remains, it falls back to a single "Unknown" name. Each surviving name adds one to the
 * bucket stored under its normalized key, so an item counts at most once per bucket. The buckets
 * then become BrowseGroup objects sorted by BrowseGroupComparator.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.BrowseGroup;
import app.browse.BrowseGrouping;
import app.browse.Bucket;
import app.browse.GroupingKind;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ordering.BrowseGroupComparator;

/** Counts the items in each bucket of the fragment's current grouping and sorts the buckets. */
public final class BuildGroupCounts extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Items to count; each element is cast to IptvItem, so any other type fails with a
     * ClassCastException.
     */
    public final List items;
    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public BuildGroupCounts(List list, LibraryBrowseActivity.LibraryBrowseFragment libraryBrowseFragment, Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.target = libraryBrowseFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BuildGroupCounts(this.items, this.target, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BuildGroupCounts) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The grouping is read once from the fragment when the body runs, so a later change to it
        // does not affect this run.
        GroupingKind grouping = this.target.grouping;
        Iterable items = this.items;
        Intrinsics.checkNotNullParameter(grouping, "grouping");
        // Keyed by normalized name in first-seen order; the first spelling seen for a key fixes
        // the bucket's name and label.
        LinkedHashMap buckets = new LinkedHashMap();
        for (IptvItem iptvItem : (Iterable<IptvItem>) items) {
            Iterable values = BrowseGrouping.groupValues(iptvItem, grouping);
            ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (String value : (Iterable<String>) values) {
                trimmed.add(StringsKt.trim(value).toString());
            }
            ArrayList nonBlank = new ArrayList();
            for (Object value : trimmed) {
                if (!StringsKt.isBlank((String) value)) {
                    nonBlank.add(value);
                }
            }
            // Drop values that normalize to an already seen key
            HashSet seenKeys = new HashSet();
            ArrayList distinct = new ArrayList();
            List names = distinct;
            for (Object value : nonBlank) {
                if (seenKeys.add(BrowseGrouping.normalize((String) value))) {
                    distinct.add(value);
                }
            }
            // Example: an item whose values are only "" and "  " has nothing left here, so it is
            // counted once under "Unknown".
            if (distinct.isEmpty()) {
                names = CollectionsKt.listOf("Unknown");
            }
            for (String name : (List<String>) names) {
                String normalize = BrowseGrouping.normalize(name);
                Object bucket = buckets.get(normalize);
                if (bucket == null) {
                    String label = BrowseGrouping.displayLabel(grouping, name);
                    bucket = new Bucket(name, label);
                    buckets.put(normalize, bucket);
                }
                ((Bucket) bucket).count++;
            }
        }
        // Insertion order is kept until sortedWith, which is stable, so buckets the comparator
        // ranks equal stay in first-seen order.
        Iterable bucketValues = buckets.values();
        Intrinsics.checkNotNullExpressionValue(bucketValues, "<get-values>(...)");
        ArrayList groups = new ArrayList(CollectionsKt.collectionSizeOrDefault(bucketValues, 10));
        for (Bucket bucket : (Iterable<Bucket>) bucketValues) {
            String value = bucket.value;
            int count = bucket.count;
            String label = bucket.label;
            groups.add(new BrowseGroup(grouping, value, label, count));
        }
        return CollectionsKt.sortedWith(groups, new BrowseGroupComparator(grouping, 1));
    }
}
