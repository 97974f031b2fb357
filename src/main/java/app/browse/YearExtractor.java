package app.browse;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Extracts a four-digit release year from an IPTV item.
 *
 * <p>The item's year, title, description, category name and source label are
 * scanned in that order. Returned values are always in the range 1880..2200
 * inclusive, and 2160 is never returned because it also appears in 4K
 * resolution tags.
 */
public abstract class YearExtractor {

    /** Smallest accepted year. */
    private static final int MIN_YEAR = 1880;

    /** Exclusive upper bound for accepted years. */
    private static final int MAX_YEAR = 2201;

    /** Value that is never accepted as a year. */
    private static final int RESOLUTION_RESERVED_VALUE = 2160;

    /**
     * Matches a four-digit number from 1800 to 2199 that is not preceded or
     * followed by another digit.
     */
    public static final Pattern yearPattern = Pattern.compile("(?<!\\d)(18|19|20|21)\\d{2}(?!\\d)");

    /**
     * Extracts the release year for {@code item}, or returns {@code null} when
     * no plausible year can be found.
     *
     * @param item IPTV item to inspect; must not be null
     * @return a four-digit year in the range [1880, 2200], or {@code null}
     */
    public static Integer extractYear(IptvItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Field order sets priority: a valid year from getYear() wins over one in the title, and
        // so on down the list.
        Sequence<String> fields = ArraysKt.asSequence(new String[]{item.getYear(), item.getTitle(), item.getDescription(),
                item.getCategoryName(), item.getSourceLabel()});
        // Skip null fields and take the first year-like number of each remaining field.
        Sequence<Integer> candidates = SequencesKt.mapNotNull(SequencesKt.filterNotNull(fields), text -> {
            Matcher matcher = yearPattern.matcher(text);
            // Only the first match in each field is tried. For "Movie 2160p 1999", 2160 is matched
            // and rejected, and 1999 is never seen.
            return matcher.find() ? Integer.valueOf(matcher.group()) : null;
        });
        Iterator<Integer> iterator = candidates.iterator();

        // Return the first candidate that is a valid release year.
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            int parsedYear = ((Number) candidate).intValue();
            // The pattern already caps matches at 2199. For example, 1875 is matched but dropped
            // here by MIN_YEAR.
            if (parsedYear < MIN_YEAR || parsedYear >= MAX_YEAR || parsedYear == RESOLUTION_RESERVED_VALUE) {
                continue;
            }
            return (Integer) candidate;
        }
        return null;
    }
}
