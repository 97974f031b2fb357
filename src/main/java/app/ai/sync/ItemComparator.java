/*
 * Compares two objects under one of many orderings, chosen by the kind fixed at construction. Each
 * branch casts both arguments to the type that ordering expects (IptvItem, IptvCategory,
 * Map.Entry, Pair, DraftEntry, NoteDraft or View) and hands a derived key to Kotlin's
 * compareValues. Branches that pass the second argument's key first give descending order; the
 * others give ascending order. Missing or unparseable ratings, years and episode numbers become 0,
 * so they sort with the smallest values. Callers must pair each kind with elements of the matching
 * type, or the casts throw ClassCastException.
 */
package app.ai.sync;

import android.view.View;

import app.notes.draft.NoteDraft;
import app.server.LocalWebServer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import app.notes.DraftEntry;
import app.browse.YearExtractor;
import kotlin.text.StringsKt;
import kotlin.comparisons.ComparisonsKt;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCategory;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

// One comparator class for several orderings; kind selects which one is used.
public final class ItemComparator implements Comparator<Object> {
    /**
     * Selects the branch in compare; it is final, so one instance applies the same ordering for
     * its whole life.
     */
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                String rating = ((IptvItem) obj2).getRating();
                Double parsed = rating != null ? StringsKt.toDoubleOrNull(rating) : null;
                double doubleValue = parsed != null ? parsed.doubleValue() : 0.0d;
                String rating2 = ((IptvItem) obj).getRating();
                Double parsed2 = rating2 != null ? StringsKt.toDoubleOrNull(rating2) : null;
                return ComparisonsKt.compareValues(doubleValue, parsed2 != null ? parsed2.doubleValue() : 0.0d);
            }
            case 1: {
                // Sorts by the year YearExtractor finds, latest first; items with no year count as
                // 0 and come after every dated item, e.g. 2021, then 1999, then undated.
                Integer extractYear = YearExtractor.extractYear((IptvItem) obj2);
                int intValue = extractYear != null ? extractYear.intValue() : 0;
                Integer extractYear2 = YearExtractor.extractYear((IptvItem) obj);
                return ComparisonsKt.compareValues(intValue, extractYear2 != null ? extractYear2.intValue() : 0);
            }
            case 2:
                // Sorts newest first: a larger addedAtMs on the first argument makes the result
                // negative, which places that item earlier.
                return ComparisonsKt.compareValues(((IptvItem) obj2).getAddedAtMs(), ((IptvItem) obj).getAddedAtMs());
            case 3: {
                // Sorts by title, ascending and ignoring case: both titles are lowercased with
                // Locale.ROOT so the result does not depend on the device locale, then compared as
                // plain strings.
                String title = ((IptvItem) obj).getTitle();
                Locale locale = Locale.ROOT;
                String lowerCase = title.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((IptvItem) obj2).getTitle().toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase, lowerCase2);
            }
            case 4: {
                // Uses the same rating ordering as kind 0, with unrated items counted as 0.0.
                IptvItem iptvItem2 = (IptvItem) obj2;
                String rating3 = iptvItem2.getRating();
                Double parsed3 = rating3 != null ? StringsKt.toDoubleOrNull(rating3) : null;
                double doubleValue = parsed3 != null ? parsed3.doubleValue() : 0.0d;
                String rating4 = ((IptvItem) obj).getRating();
                Double parsed4 = rating4 != null ? StringsKt.toDoubleOrNull(rating4) : null;
                return ComparisonsKt.compareValues(doubleValue, parsed4 != null ? parsed4.doubleValue() : 0.0d);
            }
            case 5: {
                // Uses the same latest-year-first ordering as kind 1.
                Integer extractYear3 = YearExtractor.extractYear((IptvItem) obj2);
                int intValue2 = extractYear3 != null ? extractYear3.intValue() : 0;
                Integer extractYear4 = YearExtractor.extractYear((IptvItem) obj);
                return ComparisonsKt.compareValues(intValue2, extractYear4 != null ? extractYear4.intValue() : 0);
            }
            case 6:
                // Uses the same newest-added-first ordering as kind 2.
                return ComparisonsKt.compareValues(((IptvItem) obj2).getAddedAtMs(), ((IptvItem) obj).getAddedAtMs());
            case 7:
                // Sorts map entries by their Integer value, largest first; compareValues treats a
                // null value as smaller than any number, so with the swapped arguments such
                // entries go last.
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) obj2).getValue(), (Integer) ((Map.Entry) obj).getValue());
            case 8: {
                // Sorts categories by name, ascending, lowercased with Locale.ROOT as in kind 3.
                String categoryName = ((IptvCategory) obj).getCategoryName();
                Locale locale2 = Locale.ROOT;
                String lowerCase3 = categoryName.toLowerCase(locale2);
                Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                String lowerCase4 = ((IptvCategory) obj2).getCategoryName().toLowerCase(locale2);
                Intrinsics.checkNotNullExpressionValue(lowerCase4, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase3, lowerCase4);
            }
            case 9:
                // Puts drafts with the latest updatedAt first.
                return ComparisonsKt.compareValues(((DraftEntry) obj2).updatedAt, ((DraftEntry) obj).updatedAt);
            case 10:
                // Puts drafts with the latest savedAt first.
                return ComparisonsKt.compareValues(((NoteDraft) obj2).savedAt, ((NoteDraft) obj).savedAt);
            case 11: {
                // An item counts as openable when it is playable or is a series. The arguments are
                // swapped, and compareValues orders false before true, so openable items come
                // first.
                IptvItem iptvItem3 = (IptvItem) obj2;
                Intrinsics.checkNotNullParameter(iptvItem3, "<this>");
                boolean booleanValue = iptvItem3.isPlayable() || iptvItem3.getContentType() == ContentType.SERIES;
                IptvItem iptvItem4 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem4, "<this>");
                boolean booleanValue2 = iptvItem4.isPlayable() || iptvItem4.getContentType() == ContentType.SERIES;
                return ComparisonsKt.compareValues(booleanValue, booleanValue2);
            }
            case 12: {
                // Applies the same openable test as kind 11, but the arguments are not swapped, so
                // openable items go last.
                IptvItem iptvItem5 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem5, "<this>");
                boolean booleanValue = iptvItem5.isPlayable() || iptvItem5.getContentType() == ContentType.SERIES;
                IptvItem iptvItem6 = (IptvItem) obj2;
                Intrinsics.checkNotNullParameter(iptvItem6, "<this>");
                boolean booleanValue2 = iptvItem6.isPlayable() || iptvItem6.getContentType() == ContentType.SERIES;
                return ComparisonsKt.compareValues(booleanValue, booleanValue2);
            }
            case 13: {
                // Sorts by episode number, ascending; a missing number counts as 0 and sorts
                // before episode 1.
                Integer episodeNumber = ((IptvItem) obj).getEpisodeNumber();
                int episode = episodeNumber != null ? episodeNumber.intValue() : 0;
                Integer episodeNumber2 = ((IptvItem) obj2).getEpisodeNumber();
                return ComparisonsKt.compareValues(episode, episodeNumber2 != null ? episodeNumber2.intValue() : 0);
            }
            case 14:
                // Sorts pairs by their first component, largest first; that component must be
                // Comparable, and a null one sorts last.
                return ComparisonsKt.compareValues((Comparable) ((Pair) obj2).getFirst(), (Comparable) ((Pair) obj).getFirst());
            case 15: {
                // Sorts by title, ascending, lowercased with Locale.US instead of the Locale.ROOT
                // used in kind 3.
                String title2 = ((IptvItem) obj).getTitle();
                Locale locale3 = Locale.US;
                String lowerCase5 = title2.toLowerCase(locale3);
                Intrinsics.checkNotNullExpressionValue(locale3, "US");
                String lowerCase6 = ((IptvItem) obj2).getTitle().toLowerCase(locale3);
                Intrinsics.checkNotNullExpressionValue(lowerCase6, "toLowerCase(...)");
                return ComparisonsKt.compareValues(lowerCase5, lowerCase6);
            }
            case 16: {
                LocalWebServer localWebServer = LocalWebServer.INSTANCE;
                // Sorts by the year LocalWebServer.extractYear reports, latest first; undated
                // items count as 0 and go last.
                Integer extractYear5 = LocalWebServer.extractYear((IptvItem) obj2);
                int intValue3 = extractYear5 != null ? extractYear5.intValue() : 0;
                Integer extractYear6 = LocalWebServer.extractYear((IptvItem) obj);
                return ComparisonsKt.compareValues(intValue3, extractYear6 != null ? extractYear6.intValue() : 0);
            }
            case 17:
                // Uses the same newest-added-first ordering as kind 2.
                return ComparisonsKt.compareValues(((IptvItem) obj2).getAddedAtMs(), ((IptvItem) obj).getAddedAtMs());
            case 18:
                // Puts the most recently watched item first, by lastWatchedAtMs.
                return ComparisonsKt.compareValues(((IptvItem) obj2).getLastWatchedAtMs(), ((IptvItem) obj).getLastWatchedAtMs());
            case 19: {
                IptvItem iptvItem7 = (IptvItem) obj2;
                // Gives the same result as kind 0, written with explicit fallbacks: a null or
                // unparseable rating on either side becomes 0.0.
                double d4 = 0.0d;
                String rating5 = iptvItem7.getRating();
                Double parsed5 = rating5 != null ? StringsKt.toDoubleOrNull(rating5) : null;
                if (parsed5 == null) {
                    parsed5 = Double.valueOf(0.0d);
                }
                double doubleValue2 = parsed5.doubleValue();
                String rating6 = ((IptvItem) obj).getRating();
                Double parsed6 = rating6 != null ? StringsKt.toDoubleOrNull(rating6) : null;
                if (parsed6 != null) {
                    d4 = parsed6.doubleValue();
                }
                return ComparisonsKt.compareValues(doubleValue2, d4);
            }
            case 20:
                // Uses the same pair ordering as kind 14.
                return ComparisonsKt.compareValues((Comparable) ((Pair) obj2).getFirst(), (Comparable) ((Pair) obj).getFirst());
            case 21:
                // Uses the same pair ordering as kind 14.
                return ComparisonsKt.compareValues((Comparable) ((Pair) obj2).getFirst(), (Comparable) ((Pair) obj).getFirst());
            // case 22 (a library role R8 merged in) is in ItemComparatorLibraryRoles.java.
            default:
                // Any other kind orders Views by their top edge, the view nearer the top of its
                // parent first. The subtraction gives the sign directly, e.g. tops 40 and 100 give
                // -60.
                return ((View) obj).getTop() - ((View) obj2).getTop();
        }
    }
}
