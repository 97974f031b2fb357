/*
 * Dispatches one single-argument function object to one of several unrelated behaviours, chosen by
 * variant. The receiver stored by the base class is the object each branch acts on. Variant 0
 * scores a catalogue item into a QualityInsight with a grade, strengths, issues and a
 * deduplication key. Variant 2 builds an item action dialog for a LibraryFragment, variants 3 and
 * 4 normalise recommendation text, and variants 5 and 6 open an item in MainFragment. The default
 * branch parses a note draft. The receiver and the argument must match the types their branch
 * casts to, or invoke throws ClassCastException.
 */
package app.browse;

import app.ai.sync.ItemActionListener;
import app.ai.sync.DialogChoiceListener;
import app.ai.sync.LibraryFragment;

import app.home.MainFragment;
import app.home.RecommendationText;

import app.notes.draft.NoteDraftStore;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import android.app.AlertDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each instance carries the owner, name and signature of the function it stands for, but invoke
 * ignores them and switches on variant alone.
 */
public final class InsightMapper extends FunctionReferenceImpl implements Function1 {
    // Selects which referenced function this instance dispatches to
    public final int variant;

    /**
     * The first six arguments go straight to FunctionReferenceImpl. For example,
     * CatalogInsightEngine passes arity 1, itself as receiver, and variant 0 to get its scoring
     * function.
     */
    public InsightMapper(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant) {
        super(arity, receiver, owner, name, signature, flags);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object argument) {
        // key stays empty unless the scoring branch builds a deduplication key. unit is what
        // side-effect-only branches return.
        String key = "";
        Unit unit = Unit.INSTANCE;
        Object target = this.receiver;
        switch (this.variant) {
            case 0:
                IptvItem iptvItem = (IptvItem) argument;
                Intrinsics.checkNotNullParameter(iptvItem, "p0");
                CatalogInsightEngine catalogInsightEngine = (CatalogInsightEngine) target;
                // getClass() is called only so that a null receiver fails with
                // NullPointerException before any work; its result is unused. Later branches
                // repeat this pattern.
                catalogInsightEngine.getClass();
                ArrayList strengths = new ArrayList();
                ArrayList issues = new ArrayList();
                String title = iptvItem.getTitle();
                String categoryName = iptvItem.getCategoryName();
                if (categoryName == null) {
                    categoryName = "";
                }
                String sourceLabel = iptvItem.getSourceLabel();
                // Title, category and source label are joined with single spaces and lowercased
                // with Locale.ROOT, so the keyword checks below ignore case and locale. A null
                // category or label contributes an empty part.
                String searchText = CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{title, categoryName, sourceLabel != null ? sourceLabel : ""}), " ", "", "", -1, "...", null).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(searchText, "toLowerCase(...)");
                int score = 0;
                // Series count as playable even without a stream. The base is 51 for playable
                // items and any series, and 15 otherwise; every later bonus and penalty adds to
                // it.
                if (!iptvItem.isPlayable() && iptvItem.getContentType() != ContentType.SERIES) {
                    issues.add("No playable stream");
                    score = 15;
                } else {
                    strengths.add("Playable");
                    score = 51;
                }
                // Blank text counts the same as null here, and likewise for backdrop, year, rating
                // and the metadata fields.
                String coverUrl = iptvItem.getCoverUrl();
                if (coverUrl == null || StringsKt.isBlank(coverUrl)) {
                    issues.add("Missing poster");
                } else {
                    score += 8;
                }
                String backdropUrl = iptvItem.getBackdropUrl();
                if (backdropUrl != null && !StringsKt.isBlank(backdropUrl)) {
                    score += 5;
                }
                String year = iptvItem.getYear();
                if (year == null || StringsKt.isBlank(year)) {
                    issues.add("Missing year");
                } else {
                    score += 5;
                }
                String rating = iptvItem.getRating();
                if (rating != null && !StringsKt.isBlank(rating)) {
                    String ratingText = iptvItem.getRating();
                    Double parsedRating = ratingText != null ? StringsKt.toDoubleOrNull(ratingText) : null;
                    double ratingValue = 0.0d;
                    if (parsedRating != null) {
                        ratingValue = parsedRating.doubleValue();
                    }
                    // Rating text that does not parse counts as 0, and parsed values are clamped
                    // to 0..10 before the 1.3 weight, so the boost is 0 to 13. For example, "7.5"
                    // gives 9.75, which rounds to 10.
                    double ratingBoost = RangesKt.coerceIn(ratingValue, 0.0d, 10.0d) * 1.3d;
                    if (Double.isNaN(ratingBoost)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    score += ratingBoost > 2.147483647E9d ? Integer.MAX_VALUE : ratingBoost < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(ratingBoost);
                }
                if (!iptvItem.getGenres().isEmpty()) {
                    score += 6;
                } else {
                    issues.add("Missing genre");
                }
                // Provider, TMDB id or IMDb id each earn the same single +8. The else chain stops
                // at the first non-blank one, and "Not metadata matched" is added only when all
                // three are blank.
                String metadataProvider = iptvItem.getMetadataProvider();
                if (metadataProvider != null && !StringsKt.isBlank(metadataProvider)) {
                    score += 8;
                    strengths.add("Metadata matched");
                } else {
                    String tmdbId = iptvItem.getTmdbId();
                    if (tmdbId != null && !StringsKt.isBlank(tmdbId)) {
                        score += 8;
                        strengths.add("Metadata matched");
                    } else {
                        String imdbId = iptvItem.getImdbId();
                        if (imdbId == null || StringsKt.isBlank(imdbId)) {
                            issues.add("Not metadata matched");
                        } else {
                            score += 8;
                            strengths.add("Metadata matched");
                        }
                    }
                }
                // UHD is tested before HD because "hd" is also a substring of "uhd". Only the
                // first matching tier scores.
                boolean isUltraHd = StringsKt.contains(searchText, "4k", false) || StringsKt.contains(searchText, "uhd", false) || StringsKt.contains(searchText, "2160", false);
                boolean isHd = StringsKt.contains(searchText, "fhd", false) || StringsKt.contains(searchText, "1080", false) || StringsKt.contains(searchText, "hd", false);
                if (isUltraHd) {
                    score += 10;
                    strengths.add("4K/UHD");
                } else if (isHd) {
                    score += 4;
                    strengths.add("HD");
                } else if (StringsKt.contains(searchText, "cam", false) || StringsKt.contains(searchText, "telesync", false) || StringsKt.contains(searchText, " ts ", false)) {
                    score -= 22;
                    issues.add("Likely CAM/TS quality");
                }
                // The adult and clutter penalties stack with the quality tier and with each other.
                // All checks are plain substring tests on the joined text.
                if (StringsKt.contains(searchText, "adult", false) || StringsKt.contains(searchText, "xxx", false) || StringsKt.contains(searchText, "18+", false)) {
                    score -= 30;
                    issues.add("Adult/clutter risk");
                }
                if (StringsKt.contains(searchText, "duplicate", false) || StringsKt.contains(searchText, "backup", false) || StringsKt.contains(searchText, "test", false)) {
                    score -= 16;
                    issues.add("Provider clutter keyword");
                }
                // The length test uses the raw title only, not the joined search text.
                if (iptvItem.getTitle().length() > 92) {
                    score -= 6;
                    issues.add("Noisy title");
                }
                // Bonuses can sum to 106 and penalties can push the total below zero, hence the
                // clamp. For example, playable 51 + poster 8 + year 5 + rating 10 + genres 6 +
                // metadata 8 + HD 4 = 92.
                int clampedScore = RangesKt.coerceIn(score, 0, 100);
                // Without a parent series title the item's own title is used, so episodes that
                // share a parent title share the normalized part of the key.
                String parentSeriesTitle = iptvItem.getParentSeriesTitle();
                if (parentSeriesTitle == null) {
                    parentSeriesTitle = iptvItem.getTitle();
                }
                // Reduce the title to a comparable form: no accents, bracketed parts, quality tags, years or punctuation
                String normalizedTitle = Normalizer.normalize(parentSeriesTitle, Normalizer.Form.NFD);
                normalizedTitle = Pattern.compile("\\p{Mn}+").matcher(normalizedTitle).replaceAll("");
                normalizedTitle = normalizedTitle.toLowerCase(Locale.ROOT);
                normalizedTitle = Pattern.compile("\\[[^]]*]").matcher(normalizedTitle).replaceAll(" ");
                normalizedTitle = Pattern.compile("\\([^)]*\\)").matcher(normalizedTitle).replaceAll(" ");
                normalizedTitle = Pattern.compile("(?i)\\b(4k|uhd|fhd|hd|sd|hdr|dv|x264|x265|hevc|h264|h265|bluray|blu ray|web[- ]?dl|webrip|brrip|hdrip|1080p|720p|2160p|multi|dubbed|subbed|complete)\\b").matcher(normalizedTitle).replaceAll(" ");
                normalizedTitle = Pattern.compile("\\b(19|20)\\d{2}\\b").matcher(normalizedTitle).replaceAll(" ");
                // Runs of any other characters collapse to one space. For example, "Amélie [1080p]
                // HD" loses its accent, bracket and tag and trims to "amelie".
                normalizedTitle = Pattern.compile("[^a-z0-9]+").matcher(normalizedTitle).replaceAll(" ");
                normalizedTitle = StringsKt.trim((CharSequence) normalizedTitle).toString();
                // A title that normalizes to fewer than 4 characters leaves key empty, whatever
                // the provider or type.
                if (normalizedTitle.length() >= 4) {
                    String keyYear = iptvItem.getYear();
                    // Only a year string of exactly four digits goes into the key; anything else
                    // gives an empty year part.
                    if (keyYear != null && !Pattern.compile("\\d{4}").matcher(keyYear).matches()) {
                        keyYear = null;
                    }
                    String yearPart = keyYear == null ? "" : keyYear;
                    switch (iptvItem.getContentType()) {
                        // Episode keys use season and episode numbers, 0 when absent, instead of
                        // the year. A null provider id leaves the first part empty, so the key
                        // starts with a colon.
                        case EPISODE: {
                            String providerAccountId = iptvItem.getProviderAccountId();
                            if (providerAccountId != null) {
                                key = providerAccountId;
                            }
                            Integer seasonNumber = iptvItem.getSeasonNumber();
                            Integer season = seasonNumber != null ? seasonNumber.intValue() : 0;
                            Integer episodeNumber = iptvItem.getEpisodeNumber();
                            // For example, provider "acc", title "amelie", season 2 and episode 5
                            // give "acc:episode:amelie:2:5".
                            key = CollectionsKt.joinToString(CollectionsKt.listOf(new Object[]{key, "episode", normalizedTitle, season, episodeNumber != null ? episodeNumber.intValue() : 0}), ":", "", "", -1, "...", null);
                            break;
                        }
                        default: {
                            String providerAccountId = iptvItem.getProviderAccountId();
                            if (providerAccountId != null) {
                                key = providerAccountId;
                            }
                            String[] keyParts = new String[4];
                            keyParts[0] = key;
                            keyParts[1] = iptvItem.getContentType().name().toLowerCase(Locale.ROOT);
                            keyParts[2] = normalizedTitle;
                            keyParts[3] = yearPart;
                            // Other types key on provider, lowercased enum name, title and year.
                            // For example, a series with no valid year gives "acc:series:amelie:".
                            key = CollectionsKt.joinToString(CollectionsKt.listOf(keyParts), ":", "", "", -1, "...", null);
                            break;
                        }
                    }
                }
                // The grade thresholds are 85, 72, 58 and 42, so 92 is an A. An unplayable item
                // with every bonus reaches only 15 + 55 = 70, which is a C.
                return new QualityInsight(iptvItem, clampedScore, clampedScore >= 85 ? "A" : clampedScore >= 72 ? "B" : clampedScore >= 58 ? "C" : clampedScore >= 42 ? "D" : "F", CollectionsKt.toList(strengths), CollectionsKt.toList(issues), key);
            // case 1 (an error-handler reference nothing creates) is in InsightMapperLibraryRoles.java.
            case 2:
                // Builds the action dialog for a LibraryFragment. ACTION items get no dialog, and
                // the branch returns Unit either way.
                IptvItem iptvItem2 = (IptvItem) argument;
                Intrinsics.checkNotNullParameter(iptvItem2, "p0");
                LibraryFragment libraryFragment = (LibraryFragment) target;
                libraryFragment.getClass();
                if (iptvItem2.getContentType() != ContentType.ACTION) {
                    ArrayList actions = new ArrayList();
                    WatchRepository watchRepository = libraryFragment.watchRepository;
                    // watchRepository is read three times, and each read throws if it was never
                    // assigned, so the fragment must set it before this branch runs.
                    if (watchRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                        throw null;
                    }
                    // Each entry pairs a label with an ItemActionListener for the same fragment
                    // and item. The first label flips between add and remove according to current
                    // watchlist membership.
                    actions.add(new Pair(watchRepository.isInWatchlist(iptvItem2) ? "Remove from Watchlist" : "Add to Watchlist", new ItemActionListener(libraryFragment, iptvItem2, 1)));
                    // The three extra entries appear only when the fragment's mode equals
                    // "watchlist"; areEqual also accepts a null mode.
                    if (Intrinsics.areEqual(libraryFragment.mode, "watchlist")) {
                        actions.add(new Pair("More like this", new ItemActionListener(libraryFragment, iptvItem2, 2)));
                        actions.add(new Pair("Mark watched", new ItemActionListener(libraryFragment, iptvItem2, 3)));
                        actions.add(new Pair("Move to Watch Next", new ItemActionListener(libraryFragment, iptvItem2, 4)));
                    }
                    WatchRepository watchRepository2 = libraryFragment.watchRepository;
                    if (watchRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                        throw null;
                    }
                    // A stored rating of 1 offers "Clear Like" and -1 offers "Clear Dislike"; any
                    // other value offers plain Like and Dislike.
                    actions.add(new Pair(watchRepository2.getRating(iptvItem2) == 1 ? "Clear Like" : "Like", new ItemActionListener(libraryFragment, iptvItem2, 5)));
                    WatchRepository watchRepository3 = libraryFragment.watchRepository;
                    if (watchRepository3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                        throw null;
                    }
                    actions.add(new Pair(watchRepository3.getRating(iptvItem2) == -1 ? "Clear Dislike" : "Dislike", new ItemActionListener(libraryFragment, iptvItem2, 6)));
                    actions.add(new Pair("Ignore in Catalogue", new ItemActionListener(libraryFragment, iptvItem2, 0)));
                    AlertDialog.Builder builder = new AlertDialog.Builder(libraryFragment.requireContext()).setTitle(iptvItem2.getTitle());
                    // Labels are taken from the pairs in the same order, so a position in the
                    // dialog and an index into actions name the same entry. The full actions list
                    // goes to DialogChoiceListener.
                    ArrayList labels = new ArrayList(actions.size());
                    Iterator iterator = actions.iterator();
                    while (iterator.hasNext()) {
                        labels.add((String) ((Pair) iterator.next()).getFirst());
                    }
                    builder.setItems((CharSequence[]) labels.toArray(new String[0]), new DialogChoiceListener(0, actions)).show();
                }
                break;
            case 3:
                // Delegates to the static RecommendationText.toVisualTag. The receiver is checked
                // for null but not otherwise used.
                String value = (String) argument;
                Intrinsics.checkNotNullParameter(value, "p0");
                ((RecommendationText) target).getClass();
                return RecommendationText.toVisualTag(value);
            case 4:
                String text = (String) argument;
                Intrinsics.checkNotNullParameter(text, "p0");
                ((RecommendationText) target).getClass();
                // The text is trimmed, lowercased with Locale.ROOT and stripped of every
                // non-letter, digits included. So "Slow-burn" becomes "slowburn" and maps to
                // relaxed, and "Short & punchy" becomes "shortpunchy" and maps to fast.
                String trimmed = StringsKt.trim((CharSequence) text).toString();
                Locale locale = Locale.ROOT;
                String lowered = trimmed.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowered, "toLowerCase(...)");
                Pattern letterPattern = Pattern.compile("[^a-z]");
                Intrinsics.checkNotNullExpressionValue(letterPattern, "compile(...)");
                String letters = letterPattern.matcher(lowered).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(letters, "replaceAll(...)");
                // Map free-form pace words onto "balanced", "relaxed" or "fast"
                switch (letters) {
                    case "balanced":
                    case "medium":
                    case "steady":
                    case "moderate":
                        return "balanced";
                    case "slowburn":
                    case "calm":
                    case "easy":
                    case "slow":
                    case "relaxed":
                        return "relaxed";
                    case "upbeat":
                    case "fastpaced":
                    case "fast":
                    case "quick":
                    case "rapid":
                    case "shortpunchy":
                        return "fast";
                    // Unrecognised words, and input with no letters at all, return null rather
                    // than a default pace.
                    default:
                        return null;
                }
            case 5:
                // Variants 5 and 6 do the same thing: they open the item through MainFragment and
                // return Unit.
                IptvItem iptvItem3 = (IptvItem) argument;
                Intrinsics.checkNotNullParameter(iptvItem3, "p0");
                ((MainFragment) target).openItem(iptvItem3);
                break;
            case 6:
                IptvItem iptvItem4 = (IptvItem) argument;
                Intrinsics.checkNotNullParameter(iptvItem4, "p0");
                ((MainFragment) target).openItem(iptvItem4);
                break;
            default:
                // Any variant not matched above hands the string to the static
                // NoteDraftStore.parseDraft and returns its result.
                String input = (String) argument;
                ((NoteDraftStore) target).getClass();
                return NoteDraftStore.parseDraft(input);
        }
        // Only the side-effect branches reach this point; every other branch returns its own
        // value.
        return unit;
    }
}
