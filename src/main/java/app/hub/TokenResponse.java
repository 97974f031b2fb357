/*
 * Immutable value for a token reply: an access token, an optional refresh token and a lifetime in
 * seconds, with equality, hashing and a debug string over all three.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class TokenResponse {
    public final String accessToken;
    public final int expiresInSeconds;
    public final String refreshToken;

    /**
     * Takes the lifetime first, then accessToken and refreshToken in that order.
     */
    public TokenResponse(int expiresInSeconds, String str, String str2) {
        this.accessToken = str;
        this.refreshToken = str2;
        this.expiresInSeconds = expiresInSeconds;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TokenResponse)) {
            return false;
        }
        TokenResponse tokenResponse = (TokenResponse) obj;
        return Intrinsics.areEqual(this.accessToken, tokenResponse.accessToken) && Intrinsics.areEqual(this.refreshToken, tokenResponse.refreshToken) && this.expiresInSeconds == tokenResponse.expiresInSeconds;
    }

    public final int hashCode() {
        // accessToken is hashed directly and so must be non-null here. A null refreshToken adds 0
        // and is also handled by equals.
        int iHashCode = this.accessToken.hashCode() * 31;
        String str = this.refreshToken;
        return ((iHashCode + (str == null ? 0 : str.hashCode())) * 31) + this.expiresInSeconds;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TokenResponse(accessToken=");
        sb.append(this.accessToken);
        sb.append(", refreshToken=");
        sb.append(this.refreshToken);
        sb.append(", expiresInSeconds=");
        return sb.append(this.expiresInSeconds).append(")").toString();
    }
}
