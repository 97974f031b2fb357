/*
 * Turns a list of catalogue items into scored quality insights and serves filtered, capped views
 * of them. rankItems drops items with a RuleEvaluator predicate, scores each remaining item
 * through an InsightMapper bound to this singleton, and sorts the results. filterItems always
 * starts from that ranking, so every view is scored the same way. Both methods run as lazy Kotlin
 * sequences, and toList runs the whole pipeline.
 */
package app.browse;

import app.prefs.RuleEvaluator;

import app.ui.layout.SortComparator;

import discovery.ItemComparator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.util.List;

public final class CatalogInsightEngine {
    public static final CatalogInsightEngine INSTANCE = new CatalogInsightEngine();

    private CatalogInsightEngine() {
    }

    public final List rankItems(List items) {
        Intrinsics.checkNotNullParameter(items, "items");
        // Variant 0 of InsightMapper maps each item that passes the filter to a QualityInsight.
        // sortedWith has to read the whole sequence before toList can return the first element.
        return SequencesKt.toList(SequencesKt.sortedWith(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence(items), new RuleEvaluator(12)), new InsightMapper(1, this, CatalogInsightEngine.class, "score", "score(Lcom/example/aiiptvviewer/data/model/IptvItem;)Lcom/example/aiiptvviewer/data/local/CatalogInsightEngine$QualityInsight;", 0, 0)), new ItemComparator(new SortComparator(15), 5)));
    }

    public final List filterItems(List items, String mode, int limit) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(mode, "mode");
        // These filters run on the ranked QualityInsight results, not on the raw items.
        Sequence filteredSequence = SequencesKt.filter(CollectionsKt.asSequence(rankItems(items)), new RuleEvaluator(6));
        // An unknown mode adds no extra filter, but the results are still re-sorted, capped and
        // mapped.
        switch (mode) {
            // Only "family" uses filterNot, so it removes the matches, while the other modes keep
            // them.
            case "family":
                filteredSequence = SequencesKt.filterNot(filteredSequence, new RuleEvaluator(8));
                break;
            case "hidden":
                filteredSequence = SequencesKt.filter(filteredSequence, new RuleEvaluator(10));
                break;
            case "new":
                filteredSequence = SequencesKt.filter(filteredSequence, new RuleEvaluator(9));
                break;
            case "short":
                filteredSequence = SequencesKt.filter(filteredSequence, new RuleEvaluator(7));
                break;
            case "quality":
                filteredSequence = SequencesKt.filter(filteredSequence, new RuleEvaluator(11));
                break;
            default:
                break;
        }
        // Kotlin's take throws IllegalArgumentException for a negative limit. A limit above the
        // count returns every element.
        return SequencesKt.toList(SequencesKt.map(SequencesKt.take(SequencesKt.sortedWith(filteredSequence, new ItemComparator(new SortComparator(16), 6)), limit), new ModeFilter(mode, 0)));
    }
}
