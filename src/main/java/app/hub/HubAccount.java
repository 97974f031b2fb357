/*
 * Account identity with a required id and an optional display name; equality needs both to match.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class HubAccount {
    public final String displayName;
    public final String id;

    /**
     * Arguments are the id, then the display name.
     */
    public HubAccount(String id, String display) {
        this.id = id;
        this.displayName = display;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HubAccount)) {
            return false;
        }
        HubAccount hubAccount = (HubAccount) obj;
        return Intrinsics.areEqual(this.id, hubAccount.id) && Intrinsics.areEqual(this.displayName, hubAccount.displayName);
    }

    @Override
    public final int hashCode() {
        // The id hash times 31, plus the display name's hash or 0 when the name is null. An
        // account with a null name hashes to exactly 31 times its id hash.
        int hashCode = this.id.hashCode() * 31;
        String str = this.displayName;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "HubAccount(id=" + this.id + ", displayName=" + this.displayName + ')';
    }
}
