/*
 * Immutable value holding a device-code reply: the device and user codes, a verification URL, a
 * lifetime and a polling interval, with equality, hashing and a debug string over all five fields.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceCode {
    public final String deviceCode;
    public final int expiresInSeconds;
    public final int intervalSeconds;
    public final String userCode;
    public final String verificationUrl;

    /**
     * Takes the two integers first and then the strings in the order deviceCode, userCode,
     * verificationUrl, which is not the field order, so callers must pass the strings in exactly
     * that order.
     */
    public DeviceCode(int expiresInSeconds, int intervalSeconds, String str, String str2, String str3) {
        this.deviceCode = str;
        this.userCode = str2;
        this.verificationUrl = str3;
        this.expiresInSeconds = expiresInSeconds;
        this.intervalSeconds = intervalSeconds;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceCode)) {
            return false;
        }
        DeviceCode deviceCode = (DeviceCode) obj;
        return Intrinsics.areEqual(this.deviceCode, deviceCode.deviceCode) && Intrinsics.areEqual(this.userCode, deviceCode.userCode) && Intrinsics.areEqual(this.verificationUrl, deviceCode.verificationUrl) && this.expiresInSeconds == deviceCode.expiresInSeconds && this.intervalSeconds == deviceCode.intervalSeconds;
    }

    public final int hashCode() {
        // Chains the five fields with the usual multiply-by-31 scheme. It calls hashCode on each
        // string directly, so all three must be non-null when hashed, while equals compares them
        // null-tolerantly.
        return ((((this.deviceCode.hashCode() * 31 + this.userCode.hashCode()) * 31 + this.verificationUrl.hashCode()) * 31 + this.expiresInSeconds) * 31) + this.intervalSeconds;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("DeviceCode(deviceCode=");
        sb.append(this.deviceCode);
        sb.append(", userCode=");
        sb.append(this.userCode);
        sb.append(", verificationUrl=");
        sb.append(this.verificationUrl);
        sb.append(", expiresInSeconds=");
        sb.append(this.expiresInSeconds);
        sb.append(", intervalSeconds=");
        return sb.append(this.intervalSeconds).append(")").toString();
    }
}
