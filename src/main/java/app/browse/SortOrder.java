/*
 * Four sort orders, NAME first, each pairing the constant with a lowercase key.
 */
package app.browse;

/** Library sort order; LibraryFragment's filter sorts by ordinal in this order. */
public enum SortOrder {
    NAME("name"),
    RATING("rating"),
    YEAR("year"),
    ADDED("added");

    public final String key;

    SortOrder(String key) {
        this.key = key;
    }
}
