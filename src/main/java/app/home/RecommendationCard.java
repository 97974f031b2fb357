/*
 * Immutable value holding one recommended IptvItem with the recommender's metadata: ids, score,
 * reason, signals, source, confidence, request and session context, surface, section, rank and
 * role. Only item and reason are required; every other field may be null. equals, hashCode and
 * toString cover all seventeen fields in declaration order. As a result, two cards for the same
 * item that differ only in request, rank or impression are distinct values.
 */
package app.home;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendationCard {
    /**
     * Non-null after construction. Its own equals and hashCode feed into this class's equals and
     * hashCode.
     */
    public final IptvItem item;
    /**
     * Identifiers are kept as opaque strings; no format is checked.
     */
    public final String catalogItemId;
    public final String recommendationId;
    public final String impressionId;
    /**
     * score and confidence are boxed so that absence can be null. Equality uses Double.equals,
     * which treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    public final Double score;
    public final String reason;
    /**
     * Declared as Object, though the constructor accepts only a List. The reference is stored as
     * passed, so a later change to that list alters equals and hashCode.
     */
    public final Object matchedSignals;
    public final String candidateSource;
    public final String reasonCode;
    public final Double confidence;
    /**
     * In this class, the request, algorithm and session fields are read only by equals, hashCode
     * and toString.
     */
    public final String requestId;
    public final String algorithmVersion;
    public final String sessionId;
    public final String surface;
    public final String sectionKey;
    /**
     * A missing rank is null, which equals only another null rank.
     */
    public final Integer rank;
    public final String role;

    public RecommendationCard(IptvItem item, String catalogItemId, String recommendationId, String impressionId, Double score, String reason, List matchedSignals, String candidateSource, String reasonCode, Double confidence, String requestId, String algorithmVersion, String sessionId, String surface, String sectionKey, Integer rank, String role) {
        // Only item and reason are guarded, and a null either way throws at construction. hashCode
        // later calls hashCode on both without checking for null.
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.item = item;
        this.catalogItemId = catalogItemId;
        this.recommendationId = recommendationId;
        this.impressionId = impressionId;
        this.score = score;
        this.reason = reason;
        this.matchedSignals = matchedSignals;
        this.candidateSource = candidateSource;
        this.reasonCode = reasonCode;
        this.confidence = confidence;
        this.requestId = requestId;
        this.algorithmVersion = algorithmVersion;
        this.sessionId = sessionId;
        this.surface = surface;
        this.sectionKey = sectionKey;
        this.rank = rank;
        this.role = role;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecommendationCard)) {
            return false;
        }
        RecommendationCard recommendationCard = (RecommendationCard) obj;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals on the first
        // value, so each nullable field compares without a null dereference.
        if (!Intrinsics.areEqual(this.item, recommendationCard.item)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.catalogItemId, recommendationCard.catalogItemId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recommendationId, recommendationCard.recommendationId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.impressionId, recommendationCard.impressionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.score, recommendationCard.score)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reason, recommendationCard.reason)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.matchedSignals, recommendationCard.matchedSignals)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.candidateSource, recommendationCard.candidateSource)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reasonCode, recommendationCard.reasonCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.confidence, recommendationCard.confidence)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requestId, recommendationCard.requestId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.algorithmVersion, recommendationCard.algorithmVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, recommendationCard.sessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.surface, recommendationCard.surface)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sectionKey, recommendationCard.sectionKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rank, recommendationCard.rank)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.role, recommendationCard.role)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds all seventeen fields with multiplier 31 in the same order as equals, so equal
        // cards hash alike. A null nullable field contributes 0. For example, a running value h
        // followed by a null catalogItemId gives (h + 0) * 31. Int overflow wraps silently, which
        // does no harm for hashing.
        int hashCode = this.item.hashCode() * 31;
        String catalogItemId = this.catalogItemId;
        int hashCode2 = (hashCode + (catalogItemId == null ? 0 : catalogItemId.hashCode())) * 31;
        String recommendationId = this.recommendationId;
        int hashCode3 = (hashCode2 + (recommendationId == null ? 0 : recommendationId.hashCode())) * 31;
        String impressionId = this.impressionId;
        int hashCode4 = (hashCode3 + (impressionId == null ? 0 : impressionId.hashCode())) * 31;
        Double score = this.score;
        // reason is hashed without a null test because the constructor guarantees it.
        int withReason = ((hashCode4 + (score == null ? 0 : score.hashCode())) * 31 + this.reason.hashCode()) * 31;
        // Objects.hashCode gives 0 for null; otherwise it uses the list's own hash, which List
        // defines from its elements.
        int hashCode5 = (java.util.Objects.hashCode(this.matchedSignals) + withReason) * 31;
        String candidateSource = this.candidateSource;
        int hashCode6 = (hashCode5 + (candidateSource == null ? 0 : candidateSource.hashCode())) * 31;
        String reasonCode = this.reasonCode;
        int hashCode7 = (hashCode6 + (reasonCode == null ? 0 : reasonCode.hashCode())) * 31;
        Double confidence = this.confidence;
        int hashCode8 = (hashCode7 + (confidence == null ? 0 : confidence.hashCode())) * 31;
        String requestId = this.requestId;
        int hashCode9 = (hashCode8 + (requestId == null ? 0 : requestId.hashCode())) * 31;
        String algorithmVersion = this.algorithmVersion;
        int hashCode10 = (hashCode9 + (algorithmVersion == null ? 0 : algorithmVersion.hashCode())) * 31;
        String sessionId = this.sessionId;
        int withSurface = ((hashCode10 + (sessionId == null ? 0 : sessionId.hashCode())) * 31 + java.util.Objects.hashCode(this.surface)) * 31;
        String sectionKey = this.sectionKey;
        int hashCode11 = (withSurface + (sectionKey == null ? 0 : sectionKey.hashCode())) * 31;
        Integer rank = this.rank;
        int hashCode12 = (hashCode11 + (rank == null ? 0 : rank.hashCode())) * 31;
        String role = this.role;
        return hashCode12 + (role != null ? role.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Null fields print as "null", and item prints through its own toString.
        StringBuilder sb = new StringBuilder("RecommendationCard(item=");
        sb.append(this.item);
        sb.append(", catalogItemId=");
        sb.append(this.catalogItemId);
        sb.append(", recommendationId=");
        sb.append(this.recommendationId);
        sb.append(", impressionId=");
        sb.append(this.impressionId);
        sb.append(", score=");
        sb.append(this.score);
        sb.append(", reason=");
        sb.append(this.reason);
        sb.append(", matchedSignals=");
        sb.append(this.matchedSignals);
        sb.append(", candidateSource=");
        sb.append(this.candidateSource);
        sb.append(", reasonCode=");
        sb.append(this.reasonCode);
        sb.append(", confidence=");
        sb.append(this.confidence);
        sb.append(", requestId=");
        sb.append(this.requestId);
        sb.append(", algorithmVersion=");
        sb.append(this.algorithmVersion);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", surface=");
        sb.append(this.surface);
        sb.append(", sectionKey=");
        sb.append(this.sectionKey);
        sb.append(", rank=");
        sb.append(this.rank);
        sb.append(", role=");
        sb.append(this.role);
        sb.append(")");
        return sb.toString();
    }
}
