/*
 * Wraps one catalog item as a scored recommendation with a text reason, a few matched signals, a
 * source tag and four optional tracking ids. DiscoveryFunction and LocalCandidateFunction build it
 * through the six-argument constructor with mask 480, which leaves every id null. Equality and
 * hashing cover all nine fields.
 */
package discovery;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryCandidate {
    public final IptvItem item;
    /**
     * DiscoveryFunction clamps this to 0.01–0.95 for local_similar candidates, and
     * LocalCandidateFunction clamps it to 0.01–0.99 for offline_local ones.
     */
    public final double score;
    public final String reason;
    public final List<String> matchedSignals;
    /**
     * Tag naming the path that produced the candidate, such as "local_similar" or "offline_local".
     */
    public final String source;
    public final String catalogItemId;
    public final String recommendationId;
    public final String impressionId;
    public final String role;

    public DiscoveryCandidate(IptvItem item, double score, String reason, List<String> matchedSignals, String source, String catalogItemId, String recommendationId, String impressionId, String role) {
        // item, reason, matchedSignals and source are null-checked before any field is set.
        // The four ids do not.
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(matchedSignals, "matchedSignals");
        Intrinsics.checkNotNullParameter(source, "source");
        this.item = item;
        this.score = score;
        this.reason = reason;
        this.matchedSignals = matchedSignals;
        this.source = source;
        this.catalogItemId = catalogItemId;
        this.recommendationId = recommendationId;
        this.impressionId = impressionId;
        this.role = role;
    }

    // Bits 2 and 8 of mask replace score and matchedSignals with their defaults.
    public DiscoveryCandidate(IptvItem item, double score, String reason, List<String> matchedSignals, String source, int mask) {
        // With mask 480, both 480 & 2 and 480 & 8 are 0, so score and matchedSignals pass through
        // unchanged. A mask of 10 would instead give 0.0 and an empty list. The four ids are
        // always null on this path.
        this(item, (mask & 2) != 0 ? 0.0d : score, reason, (mask & 8) != 0 ? EmptyList.INSTANCE : matchedSignals, source, null, null, null, null);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DiscoveryCandidate(item=");
        sb.append(this.item);
        sb.append(", score=");
        sb.append(this.score);
        sb.append(", reason=");
        sb.append(this.reason);
        sb.append(", matchedSignals=");
        sb.append(this.matchedSignals);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(", catalogItemId=");
        sb.append(this.catalogItemId);
        sb.append(", recommendationId=");
        sb.append(this.recommendationId);
        sb.append(", impressionId=");
        sb.append(this.impressionId);
        sb.append(", role=");
        return sb.append(this.role).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DiscoveryCandidate)) {
            return false;
        }
        DiscoveryCandidate discoveryCandidate = (DiscoveryCandidate) other;
        IptvItem iptvItem = discoveryCandidate.item;
        if (!Intrinsics.areEqual(this.item, iptvItem)) {
            return false;
        }
        // Scores compare with Double.compare, so two NaN scores are equal while 0.0 and -0.0 are
        // not. This agrees with the bit-based hash below.
        if (Double.compare(this.score, discoveryCandidate.score) != 0 || !Intrinsics.areEqual(this.reason, discoveryCandidate.reason) || !Intrinsics.areEqual(this.matchedSignals, discoveryCandidate.matchedSignals) || !Intrinsics.areEqual(this.source, discoveryCandidate.source) || !Intrinsics.areEqual(this.catalogItemId, discoveryCandidate.catalogItemId) || !Intrinsics.areEqual(this.recommendationId, discoveryCandidate.recommendationId) || !Intrinsics.areEqual(this.impressionId, discoveryCandidate.impressionId) || !Intrinsics.areEqual(this.role, discoveryCandidate.role)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.item.hashCode() * 31;
        // The 64-bit pattern is folded by XORing its high half into its low half, the same way
        // Double.hashCode does.
        long doubleToLongBits = Double.doubleToLongBits(this.score);
        int reasonHash = ((hashCode + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31 + this.reason.hashCode()) * 31;
        String catalogItemId = this.catalogItemId;
        // reason, matchedSignals and source are hashed without null checks, relying on the
        // constructor's checks. The four nullable ids each add 0 when null.
        int sourceHash = ((this.matchedSignals.hashCode() + reasonHash) * 31 + this.source.hashCode()) * 31;
        int catalogHash = (sourceHash + (catalogItemId == null ? 0 : catalogItemId.hashCode())) * 31;
        String recommendationId = this.recommendationId;
        int recommendationHash = (catalogHash + (recommendationId == null ? 0 : recommendationId.hashCode())) * 31;
        String impressionId = this.impressionId;
        int impressionHash = (recommendationHash + (impressionId == null ? 0 : impressionId.hashCode())) * 31;
        String role = this.role;
        return impressionHash + (role != null ? role.hashCode() : 0);
    }
}
