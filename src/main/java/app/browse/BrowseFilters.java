package app.browse;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * The complete set of active browse filters.
 *
 * <p>Null, empty and ALL/ANY values imply "no restriction". {@link #normalized()}
 * cleans up invalid values:
 * <ul>
 *   <li>Ratings outside [0, 10] are cleared.
 *   <li>Years outside [1880, 2200] are cleared.
 *   <li>When both years are present, the smaller one becomes the start year.
 *   <li>The genre set is trimmed and blank entries removed.
 * </ul>
 */
public final class BrowseFilters {
    /** Minimum rating threshold (0.0-10.0), or null for no filter. */
    public final Double minimumRating;
    /** Minimum year threshold (inclusive), or null for no filter. */
    public final Integer startYear;
    /** Maximum year threshold (inclusive), or null for no filter. */
    public final Integer endYear;
    /** Set of genre strings to include; empty set = no genre filter. */
    public final Set<String> genres;
    /** When {@code true}, only playable items are shown. */
    public final boolean playableOnly;
    /** Watched-state filter. */
    public final WatchedState watched;
    /** Quality tier filter. */
    public final QualityTier quality;
    /** Content-source filter. */
    public final SourceFilter source;
    /** Added-date range filter. */
    public final AddedDateRange addedDate;
    /** Sort order for the filtered result list. */
    public final SortOrder sort;

    /**
     * hashCode dereferences genres and every enum field, so those must be non-null. The rating and
     * both years may be null.
     */
    public BrowseFilters(
            Double minimumRating,
            Integer startYear,
            Integer endYear,
            Set<String> genres,
            boolean playableOnly,
            WatchedState watched,
            QualityTier quality,
            SourceFilter source,
            AddedDateRange addedDate,
            SortOrder sort) {
        Intrinsics.checkNotNullParameter(genres, "genres");
        Intrinsics.checkNotNullParameter(watched, "watched");
        Intrinsics.checkNotNullParameter(quality, "quality");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(addedDate, "addedDate");
        Intrinsics.checkNotNullParameter(sort, "sort");
        this.minimumRating = minimumRating;
        this.startYear = startYear;
        this.endYear = endYear;
        this.genres = genres;
        this.playableOnly = playableOnly;
        this.watched = watched;
        this.quality = quality;
        this.source = source;
        this.addedDate = addedDate;
        this.sort = sort;
    }

    /**
     * Returns a copy of {@code filters} with the supplied fields replaced. Each field whose
     * bit is set in {@code mask} (bit 0 for the first field, in declaration order) keeps
     * the value of {@code filters} instead.
     */
    public static BrowseFilters copy(
            BrowseFilters filters,
            Double minimumRating,
            Integer startYear,
            Integer endYear,
            Set<String> genres,
            boolean playableOnly,
            WatchedState watched,
            QualityTier quality,
            SourceFilter source,
            AddedDateRange addedDate,
            SortOrder sort,
            int mask) {
        // A set bit discards the matching argument. Callers may therefore pass null or false for
        // masked fields, as normalized() does.
        Double newMinimumRating = (mask & 1) != 0 ? filters.minimumRating : minimumRating;
        Integer newStartYear = (mask & 2) != 0 ? filters.startYear : startYear;
        Integer newEndYear = (mask & 4) != 0 ? filters.endYear : endYear;
        Set<String> newGenres = (mask & 0x8) != 0 ? filters.genres : genres;
        boolean newPlayableOnly = (mask & 0x10) != 0 ? filters.playableOnly : playableOnly;
        WatchedState newWatched = (mask & 0x20) != 0 ? filters.watched : watched;
        QualityTier newQuality = (mask & 0x40) != 0 ? filters.quality : quality;
        SourceFilter newSource = (mask & 0x80) != 0 ? filters.source : source;
        AddedDateRange newAddedDate = (mask & 0x100) != 0 ? filters.addedDate : addedDate;
        SortOrder newSort = (mask & 0x200) != 0 ? filters.sort : sort;
        return new BrowseFilters(
                newMinimumRating,
                newStartYear,
                newEndYear,
                newGenres,
                newPlayableOnly,
                newWatched,
                newQuality,
                newSource,
                newAddedDate,
                newSort);
    }

    /**
     * Returns a normalized copy of this filter object with invalid values cleaned up.
     *
     * <p>Cleanup steps:
     * <ol>
     *   <li>Rating outside [0, 10] becomes null.
     *   <li>Years outside [1880, 2200] are cleared.
     *   <li>If both years are present, start becomes the smaller and end the larger one.
     *   <li>Genre strings are trimmed; blank entries are dropped.
     * </ol>
     * All other fields are kept unchanged.
     *
     * @return a new normalized {@code BrowseFilters} instance
     */
    public final BrowseFilters normalized() {
        Double normalizedMinimumRating = minimumRating;
        if (normalizedMinimumRating != null) {
            double rating = normalizedMinimumRating.doubleValue();
            // Written as negated comparisons so that NaN is also cleared, since every comparison
            // with NaN is false.
            if (!(0.0 <= rating) || !(rating <= 10.0)) {
                normalizedMinimumRating = null;
            }
        }
        Integer start = startYear;
        if (start != null) {
            int year = start.intValue();
            // Same bounds as YearExtractor: 1880 through 2200 inclusive, with 2201 as the
            // exclusive limit.
            if (1880 > year || year >= 2201) {
                start = null;
            }
        }
        Integer end = null;
        if (endYear != null) {
            int year = endYear.intValue();
            if (1880 <= year && year < 2201) {
                end = endYear;
            }
        }
        // Order the years when both are set.
        Integer lower = start != null && end != null ? Integer.valueOf(Math.min(start.intValue(), end.intValue()))
                : start;
        Integer upper = start != null && end != null ? Integer.valueOf(Math.max(start.intValue(), end.intValue()))
                : end;
        ArrayList<String> trimmedGenres = new ArrayList<>(genres.size());
        for (String genre : genres) {
            trimmedGenres.add(genre.trim());
        }
        ArrayList<String> normalizedGenres = new ArrayList<>();
        for (String genre : trimmedGenres) {
            if (!genre.isBlank()) {
                normalizedGenres.add(genre);
            }
        }
        // Mask 1008 = 0x3F0 sets bits 4 to 9. So playableOnly through sort are taken from this
        // object, and only the rating, years and genres come from the arguments.
        return copy(
                this,
                normalizedMinimumRating,
                lower,
                upper,
                CollectionsKt.toSet(normalizedGenres),
                false,
                null,
                null,
                null,
                null,
                null,
                1008);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BrowseFilters)) {
            return false;
        }
        BrowseFilters filters = (BrowseFilters) other;
        // Enum fields are compared by identity and the rest with Objects.equals, so a null rating
        // or year equals only null.
        if (!Objects.equals(minimumRating, filters.minimumRating)) {
            return false;
        }
        if (!Objects.equals(startYear, filters.startYear)) {
            return false;
        }
        if (!Objects.equals(endYear, filters.endYear)) {
            return false;
        }
        if (!Objects.equals(genres, filters.genres)) {
            return false;
        }
        if (playableOnly != filters.playableOnly) {
            return false;
        }
        if (watched != filters.watched) {
            return false;
        }
        if (quality != filters.quality) {
            return false;
        }
        if (source != filters.source) {
            return false;
        }
        if (addedDate != filters.addedDate) {
            return false;
        }
        return sort == filters.sort;
    }

    @Override
    public final int hashCode() {
        // Must hash exactly the fields that equals compares, so that equal filters always hash
        // alike.
        int result = minimumRating != null ? minimumRating.hashCode() : 0;
        result = 31 * result + (startYear != null ? startYear.hashCode() : 0);
        result = 31 * result + (endYear != null ? endYear.hashCode() : 0);
        result = 31 * result + genres.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = 31 * result + (playableOnly ? 1231 : 1237);
        result = 31 * result + watched.hashCode();
        result = 31 * result + quality.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + addedDate.hashCode();
        result = 31 * result + sort.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "BrowseFilters(" +
                "minimumRating=" +
                minimumRating +
                ", startYear=" +
                startYear +
                ", endYear=" +
                endYear +
                ", genres=" +
                genres +
                ", playableOnly=" +
                playableOnly +
                ", watched=" +
                watched +
                ", quality=" +
                quality +
                ", source=" +
                source +
                ", addedDate=" +
                addedDate +
                ", sort=" +
                sort +
                ")";
    }

    /**
     * The defaults mean no restriction: no rating or year bounds, ALL or ANY for the enum filters,
     * and sorting by NAME.
     */
    public BrowseFilters() {
        this(null, null, null, EmptySet.INSTANCE, false, WatchedState.ALL, QualityTier.ALL, SourceFilter.ALL,
                AddedDateRange.ANY, SortOrder.NAME);
    }
}
