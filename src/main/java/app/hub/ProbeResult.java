/*
 * Immutable probe outcome: whether the probe authenticated and an optional account label, with
 * equality and hashing over both.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class ProbeResult {
    public final boolean authenticated;
    public final String accountLabel;

    /**
     * The label comes first in the argument list, even though it is declared second.
     */
    public ProbeResult(String accountLabel, boolean authenticated) {
        this.authenticated = authenticated;
        this.accountLabel = accountLabel;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProbeResult)) {
            return false;
        }
        ProbeResult probeResult = (ProbeResult) obj;
        probeResult.getClass();
        if (this.authenticated != probeResult.authenticated) {
            return false;
        }
        return Intrinsics.areEqual(this.accountLabel, probeResult.accountLabel);
    }

    public final int hashCode() {
        // The boolean adds 1231 or 1237, the same values as Boolean.hashCode, and a null label
        // adds 0.
        int hashCode = (38161 + (this.authenticated ? 1231 : 1237)) * 31;
        String str = this.accountLabel;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        // The text always reports reachable=true, and no field backs that value.
        StringBuilder sb = new StringBuilder("ProbeResult(reachable=true, authenticated=");
        sb.append(this.authenticated);
        sb.append(", accountLabel=");
        return sb.append(this.accountLabel).append(")").toString();
    }
}
