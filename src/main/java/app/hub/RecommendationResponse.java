/*
 * Immutable value holder for a recommendation answer: a list of items plus optional session,
 * summary, ranking, count, request and algorithm metadata. equals compares all seven fields,
 * hashCode folds them in the same order with the multiply-by-31 scheme, and toString prints them
 * in that order, so the three stay consistent with each other.
 */
package app.hub;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendationResponse {
    public final List<RecommendationItem> items;
    public final String algorithmVersion;
    public final Integer candidateCount;
    public final String rankingVersion;
    public final String requestId;
    public final String sessionId;
    public final String summary;

    /**
     * The parameter order (items, sessionId, summary, rankingVersion, candidateCount, requestId,
     * algorithmVersion) differs from the field declaration order, so callers must pass arguments
     * positionally in this order.
     */
    public RecommendationResponse(List items, String sessionId, String summary, String rankingVersion, Integer candidateCount, String requestId, String algorithmVersion) {
        this.items = items;
        this.sessionId = sessionId;
        this.summary = summary;
        this.rankingVersion = rankingVersion;
        this.candidateCount = candidateCount;
        this.requestId = requestId;
        this.algorithmVersion = algorithmVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecommendationResponse)) {
            return false;
        }
        RecommendationResponse recommendationResponse = (RecommendationResponse) obj;
        // Intrinsics.areEqual treats two nulls as equal, so responses with the same missing
        // metadata compare equal; list equality depends on each item's own equals.
        return Intrinsics.areEqual(this.items, recommendationResponse.items) && Intrinsics.areEqual(this.sessionId, recommendationResponse.sessionId) && Intrinsics.areEqual(this.summary, recommendationResponse.summary) && Intrinsics.areEqual(this.rankingVersion, recommendationResponse.rankingVersion) && Intrinsics.areEqual(this.candidateCount, recommendationResponse.candidateCount) && Intrinsics.areEqual(this.requestId, recommendationResponse.requestId) && Intrinsics.areEqual(this.algorithmVersion, recommendationResponse.algorithmVersion);
    }

    @Override
    public final int hashCode() {
        // items is hashed without a null check, so a null list makes hashCode throw
        // NullPointerException even though equals and toString accept it; every other field adds 0
        // when null.
        int itemsHash = this.items.hashCode() * 31;
        String sessionId = this.sessionId;
        // Each step adds the next field's hash to the running total and multiplies by 31; for
        // example, items hashing to 1 with all other fields null gives 31^6 = 887503681.
        int hash = (itemsHash + (sessionId == null ? 0 : sessionId.hashCode())) * 31;
        String summary = this.summary;
        int hash2 = (hash + (summary == null ? 0 : summary.hashCode())) * 31;
        String rankingVersion = this.rankingVersion;
        int hash3 = (hash2 + (rankingVersion == null ? 0 : rankingVersion.hashCode())) * 31;
        Integer candidateCount = this.candidateCount;
        int hash4 = (hash3 + (candidateCount == null ? 0 : candidateCount.hashCode())) * 31;
        String requestId = this.requestId;
        int hash5 = (hash4 + (requestId == null ? 0 : requestId.hashCode())) * 31;
        String algorithmVersion = this.algorithmVersion;
        return hash5 + (algorithmVersion != null ? algorithmVersion.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RecommendationResponse(items=");
        sb.append(this.items);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(", rankingVersion=");
        sb.append(this.rankingVersion);
        sb.append(", candidateCount=");
        sb.append(this.candidateCount);
        sb.append(", requestId=");
        sb.append(this.requestId);
        sb.append(", algorithmVersion=");
        return sb.append(this.algorithmVersion).append(")").toString();
    }
}
