/*
 * Holds one IptvItem with fourteen further final fields, and gives value semantics through equals,
 * hashCode and toString. Each of these covers all fifteen fields in declaration order. item and
 * matchedSignals are dereferenced directly in equals and hashCode, so both must be non-null; every
 * other field may be null.
 */
package app.hub;

import java.util.List;

public final class RecommendationItem {
    /**
     * Must not be null, because equals and hashCode call its methods without a null check.
     */
    public final com.example.aiiptvviewer.data.model.IptvItem item;
    public final String catalogItemId;
    /**
     * Boxed so it can be null. It is compared through Double.equals, so two NaN values match while
     * 0.0 and -0.0 do not.
     */
    public final Double score;
    public final String reason;
    /**
     * Stored as the reference passed in, not copied, so a later change to that list changes this
     * object's equality and hash.
     */
    public final List<String> matchedSignals;
    public final String source;
    public final String recommendationId;
    public final String impressionId;
    public final String role;
    public final String candidateSource;
    public final String reasonCode;
    /**
     * Same comparison rule as score: Double.equals, so NaN matches NaN and 0.0 differs from -0.0.
     */
    public final Double confidence;
    public final String requestId;
    public final String algorithmVersion;
    /**
     * Boxed so it can be null. A null rank adds 0 to the hash.
     */
    public final Integer rank;

    /**
     * Takes arguments in field order and assigns each unchanged. There is no validation, so a null
     * item or list only fails later, in equals or hashCode.
     */
    public RecommendationItem(com.example.aiiptvviewer.data.model.IptvItem iptvItem, String catalogItemId, Double score, String reason, List<String> matchedSignals, String source, String recommendationId, String impressionId, String role, String candidateSource, String reasonCode, Double confidence, String requestId, String algorithmVersion, Integer rank) {
        this.item = iptvItem;
        this.catalogItemId = catalogItemId;
        this.score = score;
        this.reason = reason;
        this.matchedSignals = matchedSignals;
        this.source = source;
        this.recommendationId = recommendationId;
        this.impressionId = impressionId;
        this.role = role;
        this.candidateSource = candidateSource;
        this.reasonCode = reasonCode;
        this.confidence = confidence;
        this.requestId = requestId;
        this.algorithmVersion = algorithmVersion;
        this.rank = rank;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecommendationItem)) {
            return false;
        }
        RecommendationItem recommendationItem = (RecommendationItem) other;
        // item and matchedSignals use their own equals. The other thirteen fields go through
        // Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals.
        return this.item.equals(recommendationItem.item) && kotlin.jvm.internal.Intrinsics.areEqual(this.catalogItemId, recommendationItem.catalogItemId) && kotlin.jvm.internal.Intrinsics.areEqual(this.score, recommendationItem.score) && kotlin.jvm.internal.Intrinsics.areEqual(this.reason, recommendationItem.reason) && this.matchedSignals.equals(recommendationItem.matchedSignals) && kotlin.jvm.internal.Intrinsics.areEqual(this.source, recommendationItem.source) && kotlin.jvm.internal.Intrinsics.areEqual(this.recommendationId, recommendationItem.recommendationId) && kotlin.jvm.internal.Intrinsics.areEqual(this.impressionId, recommendationItem.impressionId) && kotlin.jvm.internal.Intrinsics.areEqual(this.role, recommendationItem.role) && kotlin.jvm.internal.Intrinsics.areEqual(this.candidateSource, recommendationItem.candidateSource) && kotlin.jvm.internal.Intrinsics.areEqual(this.reasonCode, recommendationItem.reasonCode) && kotlin.jvm.internal.Intrinsics.areEqual(this.confidence, recommendationItem.confidence) && kotlin.jvm.internal.Intrinsics.areEqual(this.requestId, recommendationItem.requestId) && kotlin.jvm.internal.Intrinsics.areEqual(this.algorithmVersion, recommendationItem.algorithmVersion) && kotlin.jvm.internal.Intrinsics.areEqual(this.rank, recommendationItem.rank);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, computing result = (result + hash) * 31
        // with null counting as 0; int overflow wraps silently. rank is added last without the
        // multiply. So two items that differ only in rank, by hashes 5 and 6, get hashes one
        // apart, while a difference of 1 in algorithmVersion's hash moves the result by 31.
        int result = this.item.hashCode() * 31;
        result = (result + (this.catalogItemId == null ? 0 : this.catalogItemId.hashCode())) * 31;
        result = (result + (this.score == null ? 0 : this.score.hashCode())) * 31;
        result = (result + (this.reason == null ? 0 : this.reason.hashCode())) * 31;
        result = (this.matchedSignals.hashCode() + result) * 31;
        result = (result + (this.source == null ? 0 : this.source.hashCode())) * 31;
        result = (result + (this.recommendationId == null ? 0 : this.recommendationId.hashCode())) * 31;
        result = (result + (this.impressionId == null ? 0 : this.impressionId.hashCode())) * 31;
        result = (result + (this.role == null ? 0 : this.role.hashCode())) * 31;
        result = (result + (this.candidateSource == null ? 0 : this.candidateSource.hashCode())) * 31;
        result = (result + (this.reasonCode == null ? 0 : this.reasonCode.hashCode())) * 31;
        result = (result + (this.confidence == null ? 0 : this.confidence.hashCode())) * 31;
        result = (result + (this.requestId == null ? 0 : this.requestId.hashCode())) * 31;
        result = (result + (this.algorithmVersion == null ? 0 : this.algorithmVersion.hashCode())) * 31;
        return result + (this.rank != null ? this.rank.hashCode() : 0);
    }

    @Override
    public String toString() {
        com.example.aiiptvviewer.data.model.IptvItem iptvItem = this.item;
        String str = this.catalogItemId;
        Double d = this.score;
        String str2 = this.reason;
        Object list = this.matchedSignals;
        String str3 = this.source;
        String str4 = this.recommendationId;
        String str5 = this.impressionId;
        String str6 = this.role;
        String str7 = this.candidateSource;
        String str8 = this.reasonCode;
        Double d2 = this.confidence;
        String str9 = this.requestId;
        String str10 = this.algorithmVersion;
        Integer num = this.rank;
        // Output has the form RecommendationItem(item=..., catalogItemId=..., ..., rank=...). Null
        // fields print as null, and the list prints through its own toString.
        StringBuilder sb = new StringBuilder("RecommendationItem(item=");
        sb.append(iptvItem);
        sb.append(", catalogItemId=");
        sb.append(str);
        sb.append(", score=");
        sb.append(d);
        sb.append(", reason=");
        sb.append(str2);
        sb.append(", matchedSignals=");
        sb.append(list);
        sb.append(", source=");
        sb.append(str3);
        sb.append(", recommendationId=");
        sb.append(str4);
        sb.append(", impressionId=");
        sb.append(str5);
        sb.append(", role=");
        sb.append(str6);
        sb.append(", candidateSource=");
        sb.append(str7);
        sb.append(", reasonCode=");
        sb.append(str8);
        sb.append(", confidence=");
        sb.append(d2);
        sb.append(", requestId=");
        sb.append(str9);
        sb.append(", algorithmVersion=");
        sb.append(str10);
        sb.append(", rank=");
        sb.append(num);
        sb.append(")");
        return sb.toString();
    }
}
