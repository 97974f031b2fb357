/*
 * Immutable record of one recommendation shown to the user, which SendImpressionsCoroutine turns
 * into one entry of an impressions payload. catalogItemId must be non-null, since hashCode
 * dereferences it; the other ids, score, rank, source, reason, confidence, role and the free-form
 * metadata object may each be null. equals, hashCode and toString cover all ten fields.
 */
package app.hub;

import org.json.JSONObject;

public final class RecommendationImpressionItem {
    public final String catalogItemId;
    public final String stableItemId;
    public final String recommendationId;
    /**
     * Sent as is when present; a NaN or infinite value makes the JSON put throw when the payload
     * is built.
     */
    public final Double score;
    /**
     * Boxed so that rank can be absent; when serialized, a null rank drops the key instead of
     * writing JSON null.
     */
    public final Integer rank;
    public final String candidateSource;
    public final String reasonCode;
    public final Double confidence;
    public final String role;
    /**
     * Compared and hashed with JSONObject's own equals and hashCode, which org.json does not
     * override, so two records are equal only if they share the same metadata instance or both
     * have none.
     */
    public final JSONObject metadata;

    public RecommendationImpressionItem(String catalogItemId, String stableItemId, String recommendationId, Double score, Integer rank, String candidateSource, String reasonCode, Double confidence, String role, JSONObject metadata) {
        this.catalogItemId = catalogItemId;
        this.stableItemId = stableItemId;
        this.recommendationId = recommendationId;
        this.score = score;
        this.rank = rank;
        this.candidateSource = candidateSource;
        this.reasonCode = reasonCode;
        this.confidence = confidence;
        this.role = role;
        this.metadata = metadata;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecommendationImpressionItem)) return false;
        RecommendationImpressionItem recommendationImpressionItem = (RecommendationImpressionItem) other;
        // Each field compares with null-aware equality, metadata included.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.catalogItemId, recommendationImpressionItem.catalogItemId) && kotlin.jvm.internal.Intrinsics.areEqual(this.stableItemId, recommendationImpressionItem.stableItemId) && kotlin.jvm.internal.Intrinsics.areEqual(this.recommendationId, recommendationImpressionItem.recommendationId) && kotlin.jvm.internal.Intrinsics.areEqual(this.score, recommendationImpressionItem.score) && kotlin.jvm.internal.Intrinsics.areEqual(this.rank, recommendationImpressionItem.rank) && kotlin.jvm.internal.Intrinsics.areEqual(this.candidateSource, recommendationImpressionItem.candidateSource) && kotlin.jvm.internal.Intrinsics.areEqual(this.reasonCode, recommendationImpressionItem.reasonCode) && kotlin.jvm.internal.Intrinsics.areEqual(this.confidence, recommendationImpressionItem.confidence) && kotlin.jvm.internal.Intrinsics.areEqual(this.role, recommendationImpressionItem.role) && kotlin.jvm.internal.Intrinsics.areEqual(this.metadata, recommendationImpressionItem.metadata);
    }

    @Override
    public final int hashCode() {
        // catalogItemId is hashed without a null check; each nullable field adds 0 when null
        // before the next multiply by 31.
        return (((((((((((((((((this.catalogItemId.hashCode() * 31) + (this.stableItemId == null ? 0 : this.stableItemId.hashCode())) * 31) + (this.recommendationId == null ? 0 : this.recommendationId.hashCode())) * 31) + (this.score == null ? 0 : this.score.hashCode())) * 31) + (this.rank == null ? 0 : this.rank.hashCode())) * 31) + (this.candidateSource == null ? 0 : this.candidateSource.hashCode())) * 31) + (this.reasonCode == null ? 0 : this.reasonCode.hashCode())) * 31) + (this.confidence == null ? 0 : this.confidence.hashCode())) * 31) + (this.role == null ? 0 : this.role.hashCode())) * 31) + (this.metadata != null ? this.metadata.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "RecommendationImpressionItem(catalogItemId=" + this.catalogItemId + ", stableItemId=" + this.stableItemId + ", recommendationId=" + this.recommendationId + ", score=" + this.score + ", rank=" + this.rank + ", candidateSource=" + this.candidateSource + ", reasonCode=" + this.reasonCode + ", confidence=" + this.confidence + ", role=" + this.role + ", metadata=" + this.metadata + ")";
    }
}
