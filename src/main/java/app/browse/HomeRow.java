/*
 * Three rows, each fixed to the display text that the constructor stores in label.
 */
package app.browse;

/** Home rows a profile can hide; stored as "<profileId>_<name>" in profile_home_settings. */
public enum HomeRow {
    WATCHLIST("Watchlist"),
    LIVE("Live TV"),
    AI("AI Picks");

    public final String label;

    HomeRow(String label) {
        this.label = label;
    }
}
