/*
 * Holds one discovery result: a session, its list of ranked candidates, an optional summary text
 * and a ranking version label. Equality covers all four fields.
 */
package discovery;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryBatch {
    public final DiscoverySession session;
    public final ArrayList<DiscoveryCandidate> candidates;
    public final String summary;
    public final String rankingVersion;

    /**
     * The list is stored by reference, not copied. Later changes to the caller's list show through
     * here and change what equals and hashCode return.
     */
    public DiscoveryBatch(DiscoverySession session, ArrayList<DiscoveryCandidate> candidates, String summary, String rankingVersion) {
        this.session = session;
        this.candidates = candidates;
        this.summary = summary;
        this.rankingVersion = rankingVersion;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DiscoveryBatch(session=");
        sb.append(this.session);
        sb.append(", candidates=");
        sb.append(this.candidates);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(", rankingVersion=");
        return sb.append(this.rankingVersion).append(")").toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DiscoveryBatch)) {
            return false;
        }
        DiscoveryBatch discoveryBatch = (DiscoveryBatch) other;
        DiscoverySession discoverySession = discoveryBatch.session;
        // session and candidates are dereferenced directly, so both must be non-null for equals
        // and hashCode to work. summary and rankingVersion may be null.
        if (!this.session.equals(discoverySession)) {
            return false;
        }
        if (!this.candidates.equals(discoveryBatch.candidates)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, discoveryBatch.summary)) {
            return false;
        }
        return Intrinsics.areEqual(this.rankingVersion, discoveryBatch.rankingVersion);
    }

    @Override
    public final int hashCode() {
        // Fields fold in declaration order, and the running total is multiplied by 31 before each
        // next field is added. A null summary or rankingVersion adds 0.
        int hashCode = (this.candidates.hashCode() + (this.session.hashCode() * 31)) * 31;
        String summary = this.summary;
        int summaryHash = (hashCode + (summary == null ? 0 : summary.hashCode())) * 31;
        String rankingVersion = this.rankingVersion;
        return summaryHash + (rankingVersion != null ? rankingVersion.hashCode() : 0);
    }
}
