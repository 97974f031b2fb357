/*
 * Carries three values from the health reply: the ok flag, the username and the server time, the
 * last kept as a String rather than a parsed time; HubCheckResult holds one as info.
 */
package app.hub;

/**
 * What the hub's health endpoint reports to a client that sends its credentials. ok is true only
 * when the hub is up and accepted those credentials.
 */
public final class HubHealthInfo {
    public final boolean ok;
    public final String username;
    public final String serverTime;

    public HubHealthInfo(boolean ok, String username, String serverTime) {
        this.ok = ok;
        this.username = username;
        this.serverTime = serverTime;
    }

    @Override
    public final String toString() {
        return "HubHealthInfo(ok=" + this.ok + ", username=" + this.username + ", serverTime=" + this.serverTime + ")";
    }
}
