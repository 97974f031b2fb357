/*
 * Immutable value holding one decision record: identifiers, the action taken, where and at what
 * position it was shown, optional score, reason and expiry data, a creation time and an ordering
 * sequence. Equality and hashing go field by field, and toJson gives a JSON form. A decision is
 * never changed after construction; withSyncedAt builds a new instance to record a sync time.
 */
package discovery;

import app.json.JsonPut;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class DiscoveryDecision {
    public final String id;
    public final String profileId;
    public final String stableKey;
    public final DecisionAction action;
    public final String surface;
    public final String sessionId;
    public final int position;
    public final String recommendationId;
    public final String impressionId;
    /**
     * Boxed so a missing score can be null; equals compares it with Double.equals, so NaN matches
     * NaN while 0.0 and -0.0 differ.
     */
    public final Double score;
    public final String reasonShown;
    public final long createdAt;
    /**
     * Null when the decision has no expiry; like score and syncedAt it is written to JSON as an
     * explicit null rather than left out.
     */
    public final Long expiresAt;
    public final Long syncedAt;
    public final String metadataSnapshot;
    public final long sequence;

    /**
     * Stores the arguments as given with no checks, but toJson needs a non-null action and
     * hashCode needs non-null id, profileId, stableKey, action, surface and sessionId.
     */
    public DiscoveryDecision(String id, String profileId, String stableKey, DecisionAction action, String surface, String sessionId, int position, String recommendationId, String impressionId, Double score, String reasonShown, long createdAt, Long expiresAt, Long syncedAt, String metadataSnapshot, long sequence) {
        this.id = id;
        this.profileId = profileId;
        this.stableKey = stableKey;
        this.action = action;
        this.surface = surface;
        this.sessionId = sessionId;
        this.position = position;
        this.recommendationId = recommendationId;
        this.impressionId = impressionId;
        this.score = score;
        this.reasonShown = reasonShown;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.syncedAt = syncedAt;
        this.metadataSnapshot = metadataSnapshot;
        this.sequence = sequence;
    }

    // The decided item's key, as the discovery loaders read it.
    public String getCatalogStableKey() {
        return stableKey;
    }

    // Copy of the decision with only the sync timestamp replaced.
    public static DiscoveryDecision withSyncedAt(DiscoveryDecision decision, Long syncedAt) {
        // Every field but syncedAt is carried over by reference, so the copy equals the input
        // exactly when syncedAt is unchanged; passing null clears the sync time.
        return new DiscoveryDecision(decision.id, decision.profileId, decision.stableKey, decision.action, decision.surface, decision.sessionId, decision.position, decision.recommendationId, decision.impressionId, decision.score, decision.reasonShown, decision.createdAt, decision.expiresAt, syncedAt, decision.metadataSnapshot, decision.sequence);
    }

    public final JSONObject toJson() throws JSONException {
        final String id = this.id;
        // The id goes under both eventId and id, and the stable key under both stableKey and
        // catalogItemId, so readers of either name find them. The action is written as its value
        // field, not its enum name. Plain JSONObject.put with a null value removes the key, so a
        // null required field is absent from the output instead of null.
        JSONObject json = new JSONObject().put("eventId", (Object) id).put("id", (Object) id).put("profileId", (Object) this.profileId).put("stableKey", (Object) this.stableKey).put("catalogItemId", (Object) this.stableKey).put("action", (Object) this.action.value).put("surface", (Object) this.surface).put("sessionId", (Object) this.sessionId).put("position", this.position);
        // The nullable fields go through putJsonValue (null becomes JSON null), while the required ones use put directly.
        json = JsonPut.putJsonValue(JsonPut.putJsonValue(JsonPut.putJsonValue(JsonPut.putJsonValue(json, "recommendationId", this.recommendationId), "impressionId", this.impressionId), "score", this.score), "reasonShown", this.reasonShown)
        .put("createdAt", this.createdAt);
        // createdAt and sequence are written as JSON numbers from their long values.
        return JsonPut.putJsonValue(JsonPut.putJsonValue(JsonPut.putJsonValue(json, "expiresAt", this.expiresAt), "syncedAt", this.syncedAt), "metadataSnapshot", this.metadataSnapshot)
        .put("sequence", this.sequence);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DiscoveryDecision)) {
            return false;
        }
        DiscoveryDecision other = (DiscoveryDecision) o;
        // Compares all sixteen fields, with action checked by reference and the boxed optional
        // fields through Objects.equals.
        return Objects.equals(id, other.id)
                && Objects.equals(profileId, other.profileId)
                && Objects.equals(stableKey, other.stableKey)
                && action == other.action
                && Objects.equals(surface, other.surface)
                && Objects.equals(sessionId, other.sessionId)
                && position == other.position
                && Objects.equals(recommendationId, other.recommendationId)
                && Objects.equals(impressionId, other.impressionId)
                && Objects.equals(score, other.score)
                && Objects.equals(reasonShown, other.reasonShown)
                && createdAt == other.createdAt
                && Objects.equals(expiresAt, other.expiresAt)
                && Objects.equals(syncedAt, other.syncedAt)
                && Objects.equals(metadataSnapshot, other.metadataSnapshot)
                && sequence == other.sequence;
    }

    @Override
    public final int hashCode() {
        // Mixes the fields in the same order equals checks them, multiplying by 31 at each step,
        // so equal decisions hash equally; only the fields after sessionId are null-guarded.
        int result = id.hashCode();
        result = result * 31 + profileId.hashCode();
        result = result * 31 + stableKey.hashCode();
        result = result * 31 + action.hashCode();
        result = result * 31 + surface.hashCode();
        result = result * 31 + sessionId.hashCode();
        result = result * 31 + position;
        result = result * 31 + (recommendationId == null ? 0 : recommendationId.hashCode());
        result = result * 31 + (impressionId == null ? 0 : impressionId.hashCode());
        result = result * 31 + (score == null ? 0 : score.hashCode());
        result = result * 31 + (reasonShown == null ? 0 : reasonShown.hashCode());
        // Folds the long into an int by XOR-ing its high and low halves, as Long.hashCode does;
        // for 0x1_0000_0002 the halves 1 and 2 give 3.
        result = result * 31 + (int) (createdAt ^ createdAt >>> 32);
        result = result * 31 + (expiresAt == null ? 0 : expiresAt.hashCode());
        result = result * 31 + (syncedAt == null ? 0 : syncedAt.hashCode());
        result = result * 31 + (metadataSnapshot == null ? 0 : metadataSnapshot.hashCode());
        result = result * 31 + (int) (sequence ^ sequence >>> 32);
        return result;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order; null fields print as null and the score uses
        // Double's own text form.
        return new StringBuilder("DiscoveryDecision(id=").append(id).append(", profileId=").append(profileId)
                .append(", stableKey=").append(stableKey).append(", action=").append(action).append(", surface=").append(surface)
                .append(", sessionId=").append(sessionId).append(", position=").append(position).append(", recommendationId=")
                .append(recommendationId).append(", impressionId=").append(impressionId).append(", score=").append(score).append(", reasonShown=")
                .append(reasonShown).append(", createdAt=").append(createdAt).append(", expiresAt=").append(expiresAt).append(", syncedAt=")
                .append(syncedAt).append(", metadataSnapshot=").append(metadataSnapshot).append(", sequence=").append(sequence).append(")")
                .toString();
    }
}
