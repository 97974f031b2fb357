package discovery;

import B4.Intrinsics;

import I4.p_2;

import R1.E_2;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import app.server.LocalWebServer;

/**
 * Four unrelated behaviours share one class. kind fixes how first, second and the argument are
 * cast, so the constructor values must fit the kind.
 */
public final class DiscoveryFunction implements A4.l_2 {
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
    public final Object b(Object obj) {
        Object result;
        boolean matches = true;
        Double parsedRating;
        switch (this.kind) {
            case 0:
                IptvItem iptvItem = (IptvItem) obj;
                Intrinsics.e(iptvItem, "it");
                String stableKey = iptvItem.getStableKey();
                o4.i_2 watchHistory = (o4.i_2) this.first;
                // Kind 0 is true when the stable key is a key of first's p map or a member of the
                // set in second.
                if (!watchHistory.p.containsKey(stableKey)) {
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
                Iterator it = iptvItem2.getGenres().iterator();
                int matchCount = 0;
                while (it.hasNext()) {
                    // Genres are lowercased with Locale.ROOT before lookup, so second must hold
                    // lowercase entries.
                    String lowerCase = ((String) it.next()).toLowerCase(Locale.ROOT);
                    Intrinsics.d(lowerCase, "toLowerCase(...)");
                    if (set.contains(lowerCase)) {
                        matchCount++;
                        // A negative count means the int wrapped, and that path ends in a throw.
                        if (matchCount < 0) {
                            n4.k_2.b0();
                            throw null;
                        }
                    }
                }
                DiscoveryCandidate discoveryCandidate = (DiscoveryCandidate) this.first;
                // With two matching genres and a rating P reads as 7.0, the sum before E_2.k's
                // bounds of 0.01 and 0.95 is 0.45 + 0.24 + 0.35 = 1.04. A missing or unreadable
                // rating adds 0.
                double score = E_2.k((matchCount * 0.12d) + 0.45d + ((iptvItem2.getRating() == null || (parsedRating = p_2.P(iptvItem2.getRating())) == null) ? 0.0d : parsedRating.doubleValue() / 20.0d), 0.01d, 0.95d);
                StringBuilder sb = new StringBuilder("Similar genres and a good match for ");
                sb.append(discoveryCandidate.item.getTitle());
                sb.append('.');
                result = new DiscoveryCandidate(iptvItem2, score, sb.toString(), n4.j.y0(iptvItem2.getGenres(), 3), "local_similar", 480);
                break;
            case 2:
                ((K4.d) this.first).r.removeCallbacks((D.d) this.second);
                result = m4.Unit.a;
                break;
            default:
                IptvItem iptvItem3 = (IptvItem) obj;
                Intrinsics.e(iptvItem3, "item");
                Integer itemValue = LocalWebServer.INSTANCE.rangeValueOf(iptvItem3);
                Integer lowerBound = (Integer) this.first;
                // Bounds are inclusive, and a null bound or a null item value imposes nothing on
                // that side. With 10 and 20, the values 10, 20 and null pass and 21 fails.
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
