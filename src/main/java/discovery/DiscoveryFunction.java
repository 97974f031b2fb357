/*
 * Runs one of several item callbacks chosen by kind, with first and second as captured arguments.
 * Kind 0 tests whether an item's stable key is in either of two key sets. Kind 1 turns an item
 * into a local_similar candidate, scored by how many of its genres appear in a set and by its
 * rating, with a reason naming the item of the candidate in first. The default branch tests
 * whether the item's year falls in an inclusive range. Kind 0 and the default branch return
 * Boolean, and kind 1 returns a DiscoveryCandidate.
 */
package discovery;

import app.server.LocalWebServer;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class DiscoveryFunction implements Function1<Object, Object> {
    /**
     * 0 and 1 select the branches below. Every other value reaches the default year-range test,
     * where first and second must be Integer or null.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DiscoveryFunction(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // kind selects which mapping or predicate runs over the two captured values.
    @Override
    public final Object invoke(Object obj) {
        Object result;
        boolean matches = true;
        Double parsedRating;
        switch (this.kind) {
            case 0:
                IptvItem iptvItem = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem, "it");
                String stableKey = iptvItem.getStableKey();
                Set watchHistory = (Set) this.first;
                // Kind 0 is true when the stable key is in the set in first or in the set in
                // second.
                if (!watchHistory.contains(stableKey)) {
                    String stableKey2 = iptvItem.getStableKey();
                    Set keys = (Set) this.second;
                    if (!keys.contains(stableKey2)) {
                        matches = false;
                    }
                }
                return Boolean.valueOf(matches);
            case 1:
                IptvItem iptvItem2 = (IptvItem) obj;
                Set set = (Set) this.second;
                // Genres are lowercased with Locale.ROOT before lookup, so the set in second must
                // hold lowercase names for any match to count.
                Iterator it = iptvItem2.getGenres().iterator();
                int matchCount = 0;
                while (it.hasNext()) {
                    String lowerCase = ((String) it.next()).toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    if (set.contains(lowerCase)) {
                        matchCount++;
                        // The count only turns negative on int overflow, and that case throws
                        // instead of wrapping.
                        if (matchCount < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                DiscoveryCandidate discoveryCandidate = (DiscoveryCandidate) this.first;
                // With two matching genres and a rating that reads as 7.0, the sum before coerceIn's
                // bounds of 0.01 and 0.95 is 0.45 + 0.24 + 0.35 = 1.04. A missing or unreadable
                // rating adds 0.
                double score = RangesKt.coerceIn((matchCount * 0.12d) + 0.45d + ((iptvItem2.getRating() == null || (parsedRating = StringsKt.toDoubleOrNull(iptvItem2.getRating())) == null) ? 0.0d : parsedRating.doubleValue() / 20.0d), 0.01d, 0.95d);
                StringBuilder sb = new StringBuilder("Similar genres and a good match for ");
                sb.append(discoveryCandidate.item.getTitle());
                sb.append('.');
                // Only the first three genres become matched signals. Mask 480 keeps both the
                // computed score and that list.
                result = new DiscoveryCandidate(iptvItem2, score, sb.toString(), CollectionsKt.take(iptvItem2.getGenres(), 3), "local_similar", 480);
                break;
            // case 2 (a library lambda R8 merged in) is in DiscoveryFunctionLibraryRoles.java.
            default:
                IptvItem iptvItem3 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem3, "item");
                Integer itemValue = LocalWebServer.extractYear(iptvItem3);
                Integer lowerBound = (Integer) this.first;
                // A null bound or a missing year lets that side pass. With first 2000 and second
                // 2010, year 1999 fails, 2010 passes, and an item with no year passes.
                if (lowerBound == null || itemValue == null || itemValue.intValue() >= lowerBound.intValue()) {
                    Integer upperBound = (Integer) this.second;
                    matches = (upperBound == null || itemValue == null || itemValue.intValue() <= upperBound.intValue()) ? true : false;
                } else {
                    matches = false;
                }
                return Boolean.valueOf(matches);
        }
        return result;
    }
}
