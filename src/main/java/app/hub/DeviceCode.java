package app.hub;

import B4.Intrinsics;
import o1.ObjectHelper;

public final class DeviceCode {
    public final String deviceCode;
    public final int expiresInSeconds;
    public final int intervalSeconds;
    public final String userCode;
    public final String verificationUrl;

    /**
     * Takes the two ints first, then deviceCode, userCode and verificationUrl. Swapping the
     * strings still compiles.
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
        // Equal only when all five fields match.
        return Intrinsics.a(this.deviceCode, deviceCode.deviceCode) && Intrinsics.a(this.userCode, deviceCode.userCode) && Intrinsics.a(this.verificationUrl, deviceCode.verificationUrl) && this.expiresInSeconds == deviceCode.expiresInSeconds && this.intervalSeconds == deviceCode.intervalSeconds;
    }

    public final int hashCode() {
        // deviceCode must not be null, because its hashCode is called directly.
        return ((ObjectHelper.g(ObjectHelper.g(this.deviceCode.hashCode() * 31, 31, this.userCode), 31, this.verificationUrl) + this.expiresInSeconds) * 31) + this.intervalSeconds;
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
        return ObjectHelper.k(sb, this.intervalSeconds, ")");
    }
}
