/*
 * Immutable value holder for six status fields: an ok flag, a username and display name, an admin
 * flag, and a TMDB link flag with its username. equals, hashCode and toString all cover the same
 * six fields in the same order, and all three string fields may be null without breaking any of
 * them.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class ServerAuthStatus {
    public final String displayName;
    public final boolean isAdmin;
    public final boolean ok;
    public final boolean tmdbLinked;
    public final String tmdbUsername;
    public final String username;

    public ServerAuthStatus(boolean ok, String username, String displayName, boolean isAdmin, boolean tmdbLinked, String tmdbUsername) {
        this.ok = ok;
        this.username = username;
        this.displayName = displayName;
        this.isAdmin = isAdmin;
        this.tmdbLinked = tmdbLinked;
        this.tmdbUsername = tmdbUsername;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerAuthStatus)) {
            return false;
        }
        ServerAuthStatus serverAuthStatus = (ServerAuthStatus) obj;
        // Booleans are compared with ==, and strings with Intrinsics.areEqual, which treats two
        // nulls as equal.
        return this.ok == serverAuthStatus.ok && Intrinsics.areEqual(this.username, serverAuthStatus.username) && Intrinsics.areEqual(this.displayName, serverAuthStatus.displayName) && this.isAdmin == serverAuthStatus.isAdmin && this.tmdbLinked == serverAuthStatus.tmdbLinked && Intrinsics.areEqual(this.tmdbUsername, serverAuthStatus.tmdbUsername);
    }

    @Override
    public final int hashCode() {
        // true contributes 1231 and false contributes 1237, the same values Boolean.hashCode uses,
        // so ok=true starts the running total at 1231 * 31 = 38161.
        int okHash = (this.ok ? 1231 : 1237) * 31;
        String username = this.username;
        int hash = (okHash + (username == null ? 0 : username.hashCode())) * 31;
        String displayName = this.displayName;
        // Folds displayName, then isAdmin and tmdbLinked, each followed by a multiply by 31; a
        // null displayName adds 0.
        int hash2 = (((hash + (displayName == null ? 0 : displayName.hashCode())) * 31 + (this.isAdmin ? 1231 : 1237)) * 31 + (this.tmdbLinked ? 1231 : 1237)) * 31;
        String tmdbUsername = this.tmdbUsername;
        return hash2 + (tmdbUsername != null ? tmdbUsername.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ServerAuthStatus(ok=" + this.ok + ", username=" + this.username + ", displayName=" + this.displayName + ", isAdmin=" + this.isAdmin
                + ", tmdbLinked=" + this.tmdbLinked + ", tmdbUsername=" + this.tmdbUsername + ")";
    }
}
