/*
 * Immutable value for one pairing poll result: a status string plus the sync server URL, username
 * and token, a display name and an expiry. Only status must be non-null, since hashCode
 * dereferences it; the rest may be null. equals, hashCode and toString each cover all six fields.
 */
package app.hub;

public final class PairingStatus {
    public final String status;
    public final String syncServerUrl;
    public final String syncServerUsername;
    public final String syncServerToken;
    public final String displayName;
    public final String expiresAt;

    public PairingStatus(String status, String syncServerUrl, String syncServerUsername, String syncServerToken, String displayName, String expiresAt) {
        this.status = status;
        this.syncServerUrl = syncServerUrl;
        this.syncServerUsername = syncServerUsername;
        this.syncServerToken = syncServerToken;
        this.displayName = displayName;
        this.expiresAt = expiresAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PairingStatus)) return false;
        PairingStatus pairingStatus = (PairingStatus) other;
        // Each field compares with null-aware equality, so two nulls count as equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.status, pairingStatus.status) && kotlin.jvm.internal.Intrinsics.areEqual(this.syncServerUrl, pairingStatus.syncServerUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.syncServerUsername, pairingStatus.syncServerUsername) && kotlin.jvm.internal.Intrinsics.areEqual(this.syncServerToken, pairingStatus.syncServerToken) && kotlin.jvm.internal.Intrinsics.areEqual(this.displayName, pairingStatus.displayName) && kotlin.jvm.internal.Intrinsics.areEqual(this.expiresAt, pairingStatus.expiresAt);
    }

    @Override
    public final int hashCode() {
        // Each nullable field adds 0 when null before the next multiply by 31, so two values with
        // only equal status strings set hash alike.
        return (((((((((this.status.hashCode() * 31) + (this.syncServerUrl == null ? 0 : this.syncServerUrl.hashCode())) * 31) + (this.syncServerUsername == null ? 0 : this.syncServerUsername.hashCode())) * 31) + (this.syncServerToken == null ? 0 : this.syncServerToken.hashCode())) * 31) + (this.displayName == null ? 0 : this.displayName.hashCode())) * 31) + (this.expiresAt != null ? this.expiresAt.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Every field is printed as is, syncServerToken included.
        return "PairingStatus(status=" + this.status + ", syncServerUrl=" + this.syncServerUrl + ", syncServerUsername=" + this.syncServerUsername + ", syncServerToken=" + this.syncServerToken + ", displayName=" + this.displayName + ", expiresAt=" + this.expiresAt + ")";
    }
}
