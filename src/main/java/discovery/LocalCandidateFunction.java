/*
 * Two item callbacks share one class, and the constructor used sets kind. Kind 0 maps each item to
 * an offline_local DiscoveryCandidate or to null, adding to the key and title sets in mode and
 * watched as it goes. One instance therefore remembers every item passed to it, keeps only the
 * first occurrence, and call order decides which duplicate survives. Kind 1 returns a Boolean
 * telling whether an item passes the watch-state filter named in mode.
 */
package discovery;

import app.catalog.CatalogRefresher;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class LocalCandidateFunction implements Function1<Object, Object> {
    public final int kind;
    public final Serializable mode;
    public final Set watched;
    public final Set inProgress;
    public final Set watchlist;

    /**
     * For kind 0, mode holds seen stable keys and watched holds seen normalized titles. watchlist
     * holds keys that gain 0.12, and inProgress holds keys that lose 0.12. Kind 0 casts mode,
     * watched and inProgress to LinkedHashSet, which these parameter types ensure.
     */
    public LocalCandidateFunction(LinkedHashSet seenKeys, LinkedHashSet seenTitles, Set boostedKeys, LinkedHashSet penalizedKeys) {
        this.kind = 0;
        this.mode = seenKeys;
        this.watched = seenTitles;
        this.watchlist = boostedKeys;
        this.inProgress = penalizedKeys;
    }

    // Kind 0 scores each new item for the offline list; kind 1 filters items by watch state.
    @Override
    public final Object invoke(Object obj) {
        String reason;
        Object result;
        Double parsedRating;
        switch (this.kind) {
            case 0:
                IptvItem iptvItem = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem, "item");
                String titleKey = CatalogRefresher.normalizeTitle(iptvItem.getTitle());
                LinkedHashSet linkedHashSet = (LinkedHashSet) this.mode;
                String stableKey = iptvItem.getStableKey();
                // The key is recorded before the title check, so an item rejected as a title
                // duplicate still marks its key as seen.
                boolean added = linkedHashSet.add(stableKey);
                boolean playable = false;
                DiscoveryCandidate discoveryCandidate = null;
                // Items are deduplicated by stable key, then by normalized title. A title for
                // which isBlank is true skips the title check. A duplicate yields null.
                if (added && (StringsKt.isBlank(titleKey) || ((LinkedHashSet) this.watched).add(titleKey))) {
                    String rating = iptvItem.getRating();
                    double ratingScore = rating == null || (parsedRating = StringsKt.toDoubleOrNull(rating)) == null ? 0.45d : RangesKt.coerceIn(parsedRating.doubleValue(), 0.0d, 10.0d) / 10.0d;
                    Double qualityScore = iptvItem.getQualityScore();
                    double quality = qualityScore == null ? 0.5d : RangesKt.coerceIn(qualityScore.doubleValue(), 0.0d, 1.0d);
                    long addedAtMs = iptvItem.getAddedAtMs();
                    // 3.1536E10 ms is 365 days, so recency falls linearly from 1 for a new item to
                    // 0 after a year. A future timestamp counts as age 0 and gives 1, and a time
                    // of 0 or below gives 0.25.
                    double recency = addedAtMs <= 0 ? 0.25d : RangesKt.coerceIn(1.0d - (((double) RangesKt.coerceAtLeast(System.currentTimeMillis() - addedAtMs, 0L)) / 3.1536E10d), 0.0d, 1.0d);
                    if (iptvItem.isPlayable() || iptvItem.getContentType() == ContentType.SERIES) {
                        playable = true;
                    }
                    // Weights are 0.52 for rating, 0.2 for quality and 0.16 for recency, plus 0.12
                    // if playable or a series. Then 0.12 is added for the watchlist set, or else
                    // 0.12 is subtracted for the inProgress set. Example: rating "8" gives 0.8,
                    // null quality gives 0.5 and addedAtMs 0 gives 0.25. For a playable watchlist
                    // item that sums to 0.416 + 0.1 + 0.04 + 0.12 + 0.12 = 0.796, inside the
                    // 0.01–0.99 clamp.
                    double score = RangesKt.coerceIn(recency * 0.16d + (quality * 0.2d + ratingScore * 0.52d) + (!playable ? 0.0d : 0.12d) + (this.watchlist.contains(iptvItem.getStableKey()) ? 0.12d : ((LinkedHashSet) this.inProgress).contains(iptvItem.getStableKey()) ? -0.12d : 0.0d), 0.01d, 0.99d);
                    if (!iptvItem.getGenres().isEmpty()) {
                        StringBuilder sb = new StringBuilder("A highly rated ");
                        // Genres ["Drama", "Crime", "War"] give "A highly rated Drama and Crime
                        // pick from your available library."
                        sb.append(String.join(" and ", CollectionsKt.take(iptvItem.getGenres(), 2)));
                        sb.append(" pick from your available library.");
                        reason = sb.toString();
                    } else {
                        reason = "A highly rated pick from your available library.";
                    }
                    discoveryCandidate = new DiscoveryCandidate(iptvItem, score, reason, CollectionsKt.take(iptvItem.getGenres(), 3), "offline_local", 480);
                }
                result = discoveryCandidate;
                break;
            default:
                IptvItem iptvItem2 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem2, "item");
                String filter = (String) this.mode;
                // Branches on the string hash, then confirms with equals. A filter that only
                // shares a hash, or any unknown filter such as "all", leaves matches true.
                int hashCode = filter.hashCode();
                Set<String> set = this.watched;
                Set set2 = this.inProgress;
                boolean matches = true;
                switch (hashCode) {
                    case -1457201931:
                        // "unwatched" rejects items whose key is in either watched or inProgress.
                        if (filter.equals("unwatched") && (set.contains(iptvItem2.getStableKey()) || set2.contains(iptvItem2.getStableKey()))) {
                            matches = false;
                        }
                        break;
                    case -1347010958:
                        if (filter.equals("inProgress")) {
                            matches = set2.contains(iptvItem2.getStableKey());
                        }
                        break;
                    case -279939603:
                        if (filter.equals("watchlist")) {
                            matches = this.watchlist.contains(iptvItem2.getStableKey());
                        }
                        break;
                    case 1125964206:
                        if (filter.equals("watched")) {
                            matches = set.contains(iptvItem2.getStableKey());
                        }
                        break;
                    default:
                        break;
                }
                result = Boolean.valueOf(matches);
                break;
        }
        return result;
    }

    /**
     * For kind 1, mode is the filter name and the three sets are the watch state it tests against.
     * The filter only reads them and never changes them.
     */
    public LocalCandidateFunction(String mode, Set watched, Set inProgress, Set watchlist) {
        this.kind = 1;
        this.mode = mode;
        this.watched = watched;
        this.inProgress = inProgress;
        this.watchlist = watchlist;
    }
}
