/*
 * Five fixed ranges from ANY to LAST_YEAR, each carrying its display text in the final label field
 * that the constructor sets.
 */
package app.browse;

/** Library filter on when an item was added to the catalog. */
public enum AddedDateRange {
    ANY("Any time"),
    LAST_7_DAYS("Last 7 days"),
    LAST_30_DAYS("Last 30 days"),
    LAST_90_DAYS("Last 90 days"),
    LAST_YEAR("Last year");

    public final String label;

    AddedDateRange(String label) {
        this.label = label;
    }
}
