/*
 * Compares two q_2 entries for a sort and returns a negative, zero or positive int in the
 * Comparator sense, so a negative result puts o0 first.
 */
package app.ui.layout;

// Library roles R8 merged into SortComparator (kind 0's ViewCompat map read, kind 1 = RecyclerView's
// GapWorker task comparator); the real libraries serve them (GapWorker.Task is package-private).
import D1.q_2;

import O.P_2;

import java.util.WeakHashMap;

final class SortComparatorLibraryRoles {
    static int compare(Object o0, Object o1) {
                WeakHashMap viewCache = P_2.a;
                // Both arguments must be q_2 instances; anything else makes these casts throw
                // ClassCastException.
                q_2 lp0 = (q_2) o0;
                q_2 lp1 = (q_2) o1;
                int diff;
                // Entries with a non-null d come first, then a true before false, then larger b,
                // then smaller c. For example, b of 5 against 3 gives -2, so the b=5 entry leads.
                if ((lp0.d == null) != (lp1.d == null)) {
                    diff = lp0.d == null ? 1 : -1;
                } else if (lp0.a != lp1.a) {
                    diff = lp0.a ? -1 : 1;
                } else {
                    diff = lp1.b - lp0.b;
                    if (diff == 0) {
                        diff = lp0.c - lp1.c;
                    }
                }
                // Zero only when d nullness, a, b and c all match.
                return diff;

    }
}
