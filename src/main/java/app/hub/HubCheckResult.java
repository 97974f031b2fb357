/*
 * Pairs the authenticated flag with the HubHealthInfo the signed-in fetch returned, and toString
 * prints both in data-class style; the constructor stores both as given without checking that they
 * agree.
 */
package app.hub;

/**
 * Outcome of the hub health check: authenticated when the signed-in health fetch passed, else the
 * hub only answered the plain probe. info is what the signed-in fetch returned, if anything.
 */
public final class HubCheckResult {
    public final boolean authenticated;
    public final HubHealthInfo info;

    public HubCheckResult(boolean authenticated, HubHealthInfo info) {
        this.authenticated = authenticated;
        this.info = info;
    }

    @Override
    public final String toString() {
        return "HubCheckResult(authenticated=" + this.authenticated + ", info=" + this.info + ")";
    }
}
