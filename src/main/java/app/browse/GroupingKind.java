/*
 * Five grouping constants each pair a lowercase key with a display label, both fixed at
 * construction. The keys are all different, so a stored key maps back to exactly one constant.
 */
package app.browse;

/**
 * How the library splits a content type into tabs. BrowseGrouping switches on the ordinal, so the
 * order is fixed: genre, year, decade, resolution, category. key is what the grouping preference
 * and the "browse_grouping:" actions store; PlaybackHelper.parseEnumOrDefault reads it back.
 */
public enum GroupingKind {
    GENRE("genre", "Genre"),
    YEAR("year", "Year"),
    DECADE("decade", "Decade"),
    RESOLUTION("resolution", "Resolution"),
    SUBGROUP("subgroup", "Category");

    /**
     * An alias for GENRE, not a sixth constant.
     */
    public static final GroupingKind DEFAULT = GENRE;

    public final String key;
    public final String label;

    GroupingKind(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
