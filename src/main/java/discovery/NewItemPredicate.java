/*
 * Function1 filter over IptvItem values that returns a boxed Boolean, built once from the engine,
 * strict flag, seed candidate and excluded keys that every call reads.
 */
package discovery;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Objects;
import java.util.Set;

import kotlin.jvm.functions.Function1;

// Accepts eligible items (strictly checked when requested) other than the seed item and not among the excluded keys.
public final class NewItemPredicate implements Function1<Object, Object> {
    public final DiscoveryRequestBuilder engine;
    public final boolean strict;
    public final DiscoveryCandidate seed;
    public final Set excludedKeys;

    public NewItemPredicate(final DiscoveryRequestBuilder engine, final boolean strict, final DiscoveryCandidate seed, final Set excludedKeys) {
        this.engine = engine;
        this.strict = strict;
        this.seed = seed;
        this.excludedKeys = excludedKeys;
    }

    @Override
    public final Object invoke(final Object o) {
        final IptvItem item = (IptvItem) o;
        // Checks run left to right and stop at the first failure, so isFamilySafe runs only when
        // strict is true; Objects.equals rejects an item whose key is null when the seed's key is
        // also null.
        final boolean accepted = DiscoveryRequestBuilder.isDeckCandidate(this.engine, item) && (!this.strict || DiscoveryRequestBuilder.isFamilySafe(this.engine, item)) && !Objects.equals(item.getStableKey(), this.seed.item.getStableKey()) && !this.excludedKeys.contains(item.getStableKey());
        return accepted;
    }
}
