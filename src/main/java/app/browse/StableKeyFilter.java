/*
 * Provides predicates over a shared LinkedHashSet of keys, chosen by variant. Variant 0 only tests
 * whether an item's raw stable key is in the set. The other variants add a normalized key built
 * from a recommendation card's item and return true only the first time that key is seen. The
 * constructor stores the given set itself, so filtering with an adding variant keeps one card per
 * key, and the set carries those keys into any later pass that reuses it.
 */
package app.browse;

import app.home.RecommendationCard;
import app.home.RecommendationText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.LinkedHashSet;

public final class StableKeyFilter implements Function1 {
    public final LinkedHashSet keys;
    public final int variant;

    public StableKeyFilter(LinkedHashSet linkedHashSet, int variant) {
        this.variant = variant;
        this.keys = linkedHashSet;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.variant) {
            case 0:
                IptvItem item = (IptvItem) argument;
                Intrinsics.checkNotNullParameter(item, "it");
                return Boolean.valueOf(this.keys.contains(item.getStableKey()));
            case 1:
                RecommendationCard recommendationCard = (RecommendationCard) argument;
                Intrinsics.checkNotNullParameter(recommendationCard, "it");
                IptvItem iptvItem = recommendationCard.item;
                // Set.add returns false for a key already present, which makes later duplicates
                // fail the predicate.
                return Boolean.valueOf(this.keys.add(RecommendationText.normalizeSearchKey(iptvItem.getStableKey(), iptvItem)));
            default:
                RecommendationCard recommendationCard2 = (RecommendationCard) argument;
                Intrinsics.checkNotNullParameter(recommendationCard2, "it");
                IptvItem iptvItem2 = recommendationCard2.item;
                return Boolean.valueOf(this.keys.add(RecommendationText.normalizeSearchKey(iptvItem2.getStableKey(), iptvItem2)));
        }
    }
}
