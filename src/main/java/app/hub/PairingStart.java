/*
 * Immutable value holding the server's answer to starting a device pairing: the device code, the
 * pairing URL, an optional QR payload and expiry, the poll interval in seconds and whether
 * approval was automatic. equals, hashCode and toString each cover all six fields.
 */
package app.hub;

public final class PairingStart {
    public final String deviceCode;
    public final String pairingUrl;
    public final String qrPayload;
    public final String expiresAt;
    public final int pollIntervalSeconds;
    public final boolean autoApproved;

    public PairingStart(String deviceCode, String pairingUrl, String qrPayload, String expiresAt, int pollIntervalSeconds, boolean autoApproved) {
        this.deviceCode = deviceCode;
        this.pairingUrl = pairingUrl;
        this.qrPayload = qrPayload;
        this.expiresAt = expiresAt;
        this.pollIntervalSeconds = pollIntervalSeconds;
        this.autoApproved = autoApproved;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PairingStart)) return false;
        PairingStart pairingStart = (PairingStart) other;
        // The strings compare with null-aware equality, the int and boolean directly.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.deviceCode, pairingStart.deviceCode) && kotlin.jvm.internal.Intrinsics.areEqual(this.pairingUrl, pairingStart.pairingUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.qrPayload, pairingStart.qrPayload) && kotlin.jvm.internal.Intrinsics.areEqual(this.expiresAt, pairingStart.expiresAt) && this.pollIntervalSeconds == pairingStart.pollIntervalSeconds && this.autoApproved == pairingStart.autoApproved;
    }

    @Override
    public final int hashCode() {
        // deviceCode and pairingUrl are hashed without null checks, so they must be non-null; a
        // null qrPayload or expiresAt adds 0, and autoApproved adds 1231 or 1237 as
        // Boolean.hashCode does.
        return (((((((((this.deviceCode.hashCode() * 31) + this.pairingUrl.hashCode()) * 31) + (this.qrPayload == null ? 0 : this.qrPayload.hashCode())) * 31) + (this.expiresAt != null ? this.expiresAt.hashCode() : 0)) * 31) + this.pollIntervalSeconds) * 31) + (this.autoApproved ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // Every field is printed as is, deviceCode included.
        return "PairingStart(deviceCode=" + this.deviceCode + ", pairingUrl=" + this.pairingUrl + ", qrPayload=" + this.qrPayload + ", expiresAt=" + this.expiresAt + ", pollIntervalSeconds=" + this.pollIntervalSeconds + ", autoApproved=" + this.autoApproved + ")";
    }
}
