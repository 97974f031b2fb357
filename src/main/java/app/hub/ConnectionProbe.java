/*
 * Immutable value that records whether the device is authenticated and the server's auth status.
 * Equality, hashing and text are built from those two fields plus a server-reachable flag that is
 * fixed at true.
 */
package app.hub;

public final class ConnectionProbe {
    public final boolean authenticated;
    public final ServerAuthStatus authStatus;

    public ConnectionProbe(boolean authenticated, ServerAuthStatus serverAuthStatus) {
        this.authenticated = authenticated;
        this.authStatus = serverAuthStatus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionProbe)) {
            return false;
        }
        ConnectionProbe connectionProbe = (ConnectionProbe) obj;
        connectionProbe.getClass();
        if (this.authenticated != connectionProbe.authenticated) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.authStatus, connectionProbe.authStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The server is always reachable here, so its part of the hash is a constant
        int i = (38161 + (this.authenticated ? 1231 : 1237)) * 31;
        ServerAuthStatus serverAuthStatus = this.authStatus;
        return i + (serverAuthStatus == null ? 0 : serverAuthStatus.hashCode());
    }

    @Override
    public final String toString() {
        return "ConnectionProbe(serverReachable=true, authenticated=" + this.authenticated + ", authStatus=" + this.authStatus + ")";
    }
}
