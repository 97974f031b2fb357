/*
 * Immutable value holder for a TMDB request token together with its authentication URL. equals
 * compares both fields with null-tolerant comparison, and hashCode combines them.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class TmdbRequestToken {
    public final String authenticationUrl;
    public final String requestToken;

    public TmdbRequestToken(String requestToken, String authenticationUrl) {
        this.requestToken = requestToken;
        this.authenticationUrl = authenticationUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TmdbRequestToken)) {
            return false;
        }
        TmdbRequestToken tmdbRequestToken = (TmdbRequestToken) obj;
        return Intrinsics.areEqual(this.requestToken, tmdbRequestToken.requestToken) && Intrinsics.areEqual(this.authenticationUrl, tmdbRequestToken.authenticationUrl);
    }

    @Override
    public final int hashCode() {
        // Equals requestToken.hashCode() * 31 + authenticationUrl.hashCode(); both fields are
        // dereferenced, so a null in either throws NullPointerException here.
        return this.authenticationUrl.hashCode() + (this.requestToken.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TmdbRequestToken(requestToken=" + this.requestToken + ", authenticationUrl=" + this.authenticationUrl + ")";
    }
}
