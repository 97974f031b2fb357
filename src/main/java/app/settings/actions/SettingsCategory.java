/*
 * Each section is a constant with a fixed button label. ordinal and values() follow the declared
 * order, GENERAL first and HELP last.
 */
package app.settings.actions;

/**
 * The settings sections, in the order the screen builds them. The label is the text of the
 * section's navigation button.
 */
public enum SettingsCategory {
    GENERAL("General"),
    SOURCES("Sources"),
    HUB("Hub"),
    ACCOUNTS("Accounts"),
    ADVANCED("Advanced"),
    HELP("Help");

    public final String label;

    SettingsCategory(String label) {
        this.label = label;
    }
}
