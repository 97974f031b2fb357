package app.ui.layout;

import D1.q_2;

import O.E_2;
import O.P_2;

import Z4.d;

import android.view.View;

import app.browse.DuplicateGroup;
import app.browse.QualityInsight;
import app.sync.OutboxRecord;

import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.data.model.IptvItem;

import discovery.DiscoveryCandidate;
import discovery.DiscoveryDecision;

import java.util.Comparator;
import java.util.Locale;
import java.util.WeakHashMap;

import m4.b_2;

/**
 * Comparators selected by {@code kind}.
 */
public final class SortComparator implements Comparator {
    /**
     * kind picks the ordering; any value above 28 falls back to case-insensitive title order.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o0, Object o1) {
        switch (kind) {

            case 0:
                WeakHashMap viewCache = P_2.a;
                float elevation0 = E_2.m((View) o0);
                float elevation1 = E_2.m((View) o1);
                // The view with the larger E_2.m value sorts first. Equal values, and NaN against
                // anything, compare as 0.
                if (elevation0 > elevation1) {
                    return -1;
                }
                return elevation0 < elevation1 ? 1 : 0;

            case 1:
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
                return diff;

            case 2:
                // Cases passing o1 before o0 invert the order of cases passing o0 first; case 5 is
                // the inverse of case 7, for example.
                return d
                        .h(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 3:
                return d
                        .h(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 4:
                return d
                        .h(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 5:
                return d
                        .h(((DiscoveryDecision) o1).createdAt, ((DiscoveryDecision) o0).createdAt);

            case 6:
                // Lowercasing with Locale.ROOT makes the order ignore case without shifting with
                // the device locale; a null title throws.
                String title0 = ((IptvItem) ((b_2) o0).q).getTitle().toLowerCase(Locale.ROOT);
                String title1 = ((IptvItem) ((b_2) o1).q).getTitle().toLowerCase(Locale.ROOT);
                return d.h(title0, title1);

            case 7:
                return d
                        .h(((DiscoveryDecision) o0).createdAt, ((DiscoveryDecision) o1).createdAt);

            case 8:
                return d
                        .h(((DiscoveryDecision) o0).createdAt, ((DiscoveryDecision) o1).createdAt);

            case 9:
                return d
                        .h(((DiscoveryDecision) o0).createdAt, ((DiscoveryDecision) o1).createdAt);

            case 10:
                return d
                        .h(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 11:
                return d
                        .h(((EpgProgram) o0).getStartTimeMs(), ((EpgProgram) o1).getStartTimeMs());

            case 12:
                return d
                        .h(((EpgProgram) o0).getStartTimeMs(), ((EpgProgram) o1).getStartTimeMs());

            case 13:
                return d
                        .h(((DuplicateGroup) o1).items.size(), ((DuplicateGroup) o0).items.size());

            case 14:
                return d
                        .h(((QualityInsight) o1).score, ((QualityInsight) o0).score);

            case 15:
                return d
                        .h(((QualityInsight) o0).score, ((QualityInsight) o1).score);

            case 16:
                return d
                        .h(((QualityInsight) o1).score, ((QualityInsight) o0).score);

            case 17:
                String title2 = ((IptvItem) o0).getTitle().toLowerCase(Locale.ROOT);
                String title3 = ((IptvItem) o1).getTitle().toLowerCase(Locale.ROOT);
                return d.h(title2, title3);

            case 18:
                return d
                        .h(((IptvItem) o1).getAddedAtMs(), ((IptvItem) o0).getAddedAtMs());

            case 19:
                return d
                        .h(((IptvItem) o1).getAddedAtMs(), ((IptvItem) o0).getAddedAtMs());

            case 20:
                return d
                        .h(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 21:
                // A null season counts as 0, so it ties with items in season 0.
                Integer season0 = ((IptvItem) o0).getSeasonNumber();
                if (season0 == null) {
                    season0 = 0;
                }
                Integer season1 = ((IptvItem) o1).getSeasonNumber();
                if (season1 == null) {
                    season1 = 0;
                }
                return d.h(season0, season1);

            case 22:
                return d
                        .h(((IptvItem) o0).getLastWatchedAtMs(), ((IptvItem) o1).getLastWatchedAtMs());

            case 23:
                return d
                        .h(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 24:
                return d
                        .h(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 25:
                return d
                        .h(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 26:
                return d
                        .h(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 27:
                return d
                        .h(((IptvItem) o0).getLastWatchedAtMs(), ((IptvItem) o1).getLastWatchedAtMs());

            case 28:
                return d
                        .h(((OutboxRecord) o0).createdAt, ((OutboxRecord) o1).createdAt);

            default:
                // Matches case 17: titles compared in lowercase, ROOT locale.
                String title4 = ((IptvItem) o0).getTitle().toLowerCase(Locale.ROOT);
                String title5 = ((IptvItem) o1).getTitle().toLowerCase(Locale.ROOT);
                return d.h(title4, title5);

        }
    }
}
