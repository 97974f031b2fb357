package app.browse;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Static utility for deriving and matching group values for {@link GroupingKind}
 * dimensions.
 *
 * <p>Normalization lower-cases with {@link Locale#ROOT}.
 */
public abstract class BrowseGrouping {
    /**
     * Pattern whose first match is removed from category names: a leading provider tag such as
     * "EN | ", "|UK| " or "[FR] ".
     */
    public static final Pattern cleanupPattern = Pattern.compile("^\\s*(?:\\|[A-Za-z0-9]{2,4}\\||\\[[A-Za-z0-9]{2,4}\\]|[A-Za-z]{2,3}\\s*[|:])\\s*");
    /**
     * Tokens must be bounded by non-alphanumerics or the ends of the text. So "4kids" does not
     * match, while "2160", "2160p" and "2160i" do.
     */
    public static final Pattern uhdPattern = Pattern.compile(
            "(?i)(^|[^a-z0-9])(4k|uhd|2160(?:p|i)?)([^a-z0-9]|$)");
    /**
     * Checked only after uhdPattern fails, so text containing both 1080p and 4K counts as 4K_UHD.
     */
    public static final Pattern hdPattern = Pattern.compile(
            "(?i)(^|[^a-z0-9])(1080(?:p|i)?|720(?:p|i)?|fhd|hd)([^a-z0-9]|$)");

    /**
     * Locale.ROOT keeps lower-casing independent of the device locale, so results do not vary
     * between locales.
     */
    public static String normalize(String value) {
        return StringsKt.trim((CharSequence) value).toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the human-readable display label for a group value.
     * Resolution values map to "4K / UHD", "HD" or "SD / Other".
     * Values of all other groupings are returned as-is.
     */
    public static String displayLabel(GroupingKind grouping, String value) {
        // Case 4 is ordinal 3, the resolution grouping. The comparison is case-sensitive, so
        // "4k_uhd", SD_OTHER and any other value all become "SD / Other".
        switch (GroupingSwitchMap.$SwitchMap$app$browse$GroupingKind[grouping.ordinal()]) {
            case 4:
                if (value.equals("4K_UHD")) {
                    value = "4K / UHD";
                    break;
                }
                if (value.equals("HD")) {
                    value = "HD";
                    break;
                }
                value = "SD / Other";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Returns {@code true} when {@code item} belongs to the group identified by
     * {@code value} under {@code grouping}.
     *
     * <p>Matching is case-insensitive and also tolerates display-label comparisons,
     * so callers can pass either the raw value key or the friendly label.
     */
    public static boolean matchesGroup(IptvItem item, GroupingKind grouping, String value) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(grouping, "grouping");
        Intrinsics.checkNotNullParameter(value, "value");
        // Example under resolution: "4k / uhd" matches an item valued 4K_UHD through its label,
        // and "4k_uhd" matches through the key.
        String expected = normalize(value);
        List<String> values = groupValues(item, grouping);
        if (values.isEmpty()) {
            return false;
        }
        for (String groupValue : values) {
            if (normalize(groupValue).equals(expected)) {
                return true;
            }
            if (normalize(displayLabel(grouping, groupValue)).equals(expected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list of group values for {@code item} under {@code grouping}.
     *
     * <ul>
     *   <li>ordinal 0 (genre) — every non-blank trimmed genre string, or "Unknown".
     *   <li>ordinal 1 (year) — the 4-digit year as a string, or "Unknown".
     *   <li>ordinal 2 (decade) — the decade label (e.g. "1990s"), or "Unknown".
     *   <li>ordinal 3 (resolution) — one of "4K_UHD", "HD", "SD_OTHER".
     *   <li>ordinal 4 (subgroup) — the cleaned category name, or "Unknown".
     * </ul>
     */
    public static List<String> groupValues(IptvItem item, GroupingKind grouping) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(grouping, "grouping");
        String unknown = "Unknown";
        // Switches on the raw ordinal rather than GroupingSwitchMap. Reordering the GroupingKind
        // constants therefore changes which branch each one takes.
        switch (grouping.ordinal()) {
            case 0: {
                Iterable<String> genres = item.getGenres();
                ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(genres, 10));
                for (String genre : genres) {
                    trimmed.add(StringsKt.trim((CharSequence) genre).toString());
                }
                ArrayList<String> result = new ArrayList<>();
                for (String genre : trimmed) {
                    if (!StringsKt.isBlank(genre)) {
                        result.add(genre);
                    }
                }
                // An item with no usable genre still lands in one bucket, "Unknown", rather than
                // in none.
                if (result.isEmpty()) {
                    return CollectionsKt.listOf("Unknown");
                }
                return result;
            }
            case 1: {
                Integer year = YearExtractor.extractYear(item);
                return CollectionsKt.listOf(year != null ? year.toString() : unknown);
            }
            case 2: {
                Integer year = YearExtractor.extractYear(item);
                // Integer division floors to the decade: 1994 / 10 * 10 = 1990, which gives
                // "1990s".
                return CollectionsKt.listOf(year != null ? year.intValue() / 10 * 10 + "s" : unknown);
            }
            case 3: {
                String categoryName = item.getCategoryName();
                String sourceLabel = item.getSourceLabel();
                // A null category or source label contributes an empty string, so the separating
                // spaces are always present.
                String text = item.getTitle() + " " + (categoryName != null ? categoryName : "") + " "
                        + (sourceLabel != null ? sourceLabel : "");
                return CollectionsKt.listOf(uhdPattern.matcher(text).find() ? "4K_UHD"
                        : hdPattern.matcher(text).find() ? "HD" : "SD_OTHER");
            }
            case 4: {
                String categoryName = item.getCategoryName();
                String category = null;
                if (categoryName != null) {
                    // Only the first match is removed. A name that is blank after cleanup falls
                    // back to "Unknown".
                    String cleaned = cleanupPattern.matcher(categoryName).replaceFirst("");
                    String trimmed = StringsKt.trim((CharSequence) cleaned).toString();
                    if (!StringsKt.isBlank(trimmed)) {
                        category = trimmed;
                    }
                }
                return CollectionsKt.listOf(category != null ? category : unknown);
            }
            default:
                // Reached only for an ordinal above 4.
                throw new NoWhenBranchMatchedException();
        }
    }
}
