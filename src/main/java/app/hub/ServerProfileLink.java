/*
 * Immutable value holder that pairs a server profile id with a local profile id, along with the
 * profile name, a kids flag, an optional server username and a linked flag. equals, hashCode and
 * toString cover all six fields in the same order.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class ServerProfileLink {
    public final boolean isKidsProfile;
    public final boolean linked;
    public final String localProfileId;
    public final String name;
    public final String serverProfileId;
    public final String serverUsername;

    public ServerProfileLink(String serverProfileId, String localProfileId, String name, boolean isKidsProfile, String serverUsername, boolean linked) {
        this.serverProfileId = serverProfileId;
        this.localProfileId = localProfileId;
        this.name = name;
        this.isKidsProfile = isKidsProfile;
        this.serverUsername = serverUsername;
        this.linked = linked;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerProfileLink)) {
            return false;
        }
        ServerProfileLink serverProfileLink = (ServerProfileLink) obj;
        // String fields use null-tolerant comparison and booleans use ==; two links are equal only
        // when all six fields match.
        return Intrinsics.areEqual(this.serverProfileId, serverProfileLink.serverProfileId) && Intrinsics.areEqual(this.localProfileId, serverProfileLink.localProfileId) && Intrinsics.areEqual(this.name, serverProfileLink.name) && this.isKidsProfile == serverProfileLink.isKidsProfile && Intrinsics.areEqual(this.serverUsername, serverProfileLink.serverUsername) && this.linked == serverProfileLink.linked;
    }

    @Override
    public final int hashCode() {
        // serverProfileId, localProfileId and name are hashed without null checks, so any of them
        // being null makes hashCode throw NullPointerException; booleans add 1231 for true and
        // 1237 for false.
        int hash = ((((this.serverProfileId.hashCode() * 31) + this.localProfileId.hashCode()) * 31 + this.name.hashCode()) * 31 + (this.isKidsProfile ? 1231 : 1237)) * 31;
        String serverUsername = this.serverUsername;
        // Only serverUsername may be null here, and it then adds 0; linked is folded in last,
        // without a trailing multiply by 31.
        return (hash + (serverUsername == null ? 0 : serverUsername.hashCode())) * 31 + (this.linked ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "ServerProfileLink(serverProfileId=" + this.serverProfileId + ", localProfileId=" + this.localProfileId + ", name=" + this.name + ", isKidsProfile="
                + this.isKidsProfile + ", serverUsername=" + this.serverUsername + ", linked=" + this.linked + ")";
    }
}
