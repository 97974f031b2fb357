/*
 * Sorts browse groups for the tab row, with the rule chosen by the grouping passed in.
 */
package ordering;

import app.browse.BrowseGroup;
import app.browse.GroupingKind;

import java.util.Comparator;
import java.util.Locale;

/**
 * Order of the library's grouping tabs: "Unknown" last; years and decades newest first; resolution
 * from 4K down; genres and categories by size, then by name. kind is the merged comparator's id
 * (BuildGroupCounts passes 1).
 */
public final class BrowseGroupComparator implements Comparator<BrowseGroup> {
    public final GroupingKind grouping;
    public final int kind;

    public BrowseGroupComparator(GroupingKind grouping, int kind) {
        this.grouping = grouping;
        this.kind = kind;
    }

    @Override
    public int compare(BrowseGroup a, BrowseGroup b) {
        boolean unknownA = "Unknown".equals(a.value);
        boolean unknownB = "Unknown".equals(b.value);
        // Only one side is "Unknown" here, and it sorts after the other; two "Unknown" groups fall
        // through to the normal rules.
        if (unknownA != unknownB) {
            return unknownA ? 1 : -1;
        }
        switch (grouping) {
            case YEAR:
            case DECADE:
                // Reversed string order, so "2021" sorts before "1999".
                return b.value.compareTo(a.value);
            case RESOLUTION:
                // Ranks "4K_UHD" as 0, "HD" as 1 and any other value as 2, so two unrecognised
                // values compare equal.
                return Integer.compare(rank(a.value), rank(b.value));
            default:
                // Larger counts come first, e.g. 12 before 5; equal counts fall back to the label
                // ignoring case.
                if (a.count != b.count) {
                    return Integer.compare(b.count, a.count);
                }
                return a.label.toLowerCase(Locale.ROOT).compareTo(b.label.toLowerCase(Locale.ROOT));
        }
    }

    private static int rank(String resolution) {
        return "4K_UHD".equals(resolution) ? 0 : "HD".equals(resolution) ? 1 : 2;
    }
}
