/*
 * Counts how often each value occurs across the items and returns up to twelve count entries, in a
 * coroutine body that does not suspend. Each item is expanded into values by a RuleEvaluator. Each
 * value is then trimmed, blank ones are dropped, and identical strings are counted. The entries
 * are sorted with an ItemComparator before the first twelve are taken.
 */
package com.example.aiiptvviewer.ui.browse;

import kotlin.collections.GroupingKt;

import java.util.List;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.FlatteningSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import app.prefs.RuleEvaluator;

import app.ai.sync.ItemComparator;


/** Counts the trimmed, non-blank values split out of the items and keeps the first twelve after sorting. */
public final class TopNameCounts extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;

    public TopNameCounts(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TopNameCounts(this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TopNameCounts) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Sequence asSequence = CollectionsKt.asSequence(this.items);
        RuleEvaluator ruleEvaluator = new RuleEvaluator(26);
        // The sequence is lazy, so the evaluator, trim and filter run only while eachCount walks
        // it.
        Sequence mapSequence = SequencesKt.map(
                SequencesKt.flatMapIterable(asSequence, ruleEvaluator), TrimFunctionReference.INSTANCE);
        IsNotBlankFunctionReference isNotBlankFunctionReference = IsNotBlankFunctionReference.INSTANCE;
        FilteringSequence filterSequence = new FilteringSequence(mapSequence, true, isNotBlankFunctionReference);
        // Counting uses exact string equality after trimming: " A" and "A" merge, but "a" and "A"
        // stay apart. Example: [" A", "A", "  "] gives {A=2}.
        Map countMap = GroupingKt.eachCount(SequencesKt.groupingBy(filterSequence, value -> value));
        // take returns every entry when fewer than twelve exist.
        return CollectionsKt.take(
                CollectionsKt.sortedWith(countMap.entrySet(), new ItemComparator(7)), 12);
    }
}
