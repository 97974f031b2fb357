/*
 * A set of comparators chosen by kind. Each branch casts both operands to the type its kind
 * expects, so a comparator must only sort lists of that type or it throws ClassCastException. Most
 * branches compare one field with ComparisonsKt.compareValues, which places null before non-null.
 * Passing o1 first reverses the order, giving a descending sort. Title branches lowercase with
 * Locale.ROOT before comparing.
 */
package app.ui.layout;

import androidx.core.view.ViewCompat;

import kotlin.comparisons.ComparisonsKt;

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

import kotlin.Pair;

/**
 * Comparators selected by {@code kind}.
 */
public final class SortComparator implements Comparator<Object> {
    /**
     * Fixed at construction and checked on every compare call.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o0, Object o1) {
        switch (kind) {

            // Views with higher Z come first. Z 8 against Z 2 returns -1, so the 8 sorts ahead,
            // and equal Z returns 0.
            case 0:
                float elevation0 = ViewCompat.getZ((View) o0);
                float elevation1 = ViewCompat.getZ((View) o1);
                if (elevation0 > elevation1) {
                    return -1;
                }
                return elevation0 < elevation1 ? 1 : 0;

            // case 1 (RecyclerView GapWorker task order) is in SortComparatorLibraryRoles.java.

            case 2:
                // Because o1 is passed first, candidates sort by score from highest to lowest.
                return ComparisonsKt
                        .compareValues(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 3:
                return ComparisonsKt
                        .compareValues(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 4:
                return ComparisonsKt
                        .compareValues(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 5:
                // Decisions sort from newest createdAt to oldest. Kinds 7 to 9 sort from oldest to
                // newest instead.
                return ComparisonsKt
                        .compareValues(((DiscoveryDecision) o1).createdAt, ((DiscoveryDecision) o0).createdAt);

            case 6:
                // The IptvItem sits in each Pair's second slot. Lowercasing puts "alpha" before
                // "Zed", while the raw code points of 'Z' (90) and 'a' (97) would reverse them.
                String title0 = ((IptvItem) ((Pair) o0).getSecond()).getTitle().toLowerCase(Locale.ROOT);
                String title1 = ((IptvItem) ((Pair) o1).getSecond()).getTitle().toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(title0, title1);

            case 7:
                return ComparisonsKt
                        .compareValues(((DiscoveryDecision) o0).createdAt, ((DiscoveryDecision) o1).createdAt);

            case 8:
                return ComparisonsKt
                        .compareValues(((DiscoveryDecision) o0).createdAt, ((DiscoveryDecision) o1).createdAt);

            case 9:
                return ComparisonsKt
                        .compareValues(((DiscoveryDecision) o0).createdAt, ((DiscoveryDecision) o1).createdAt);

            case 10:
                return ComparisonsKt
                        .compareValues(((DiscoveryCandidate) o1).score, ((DiscoveryCandidate) o0).score);

            case 11:
                // Programs sort by start time in ascending order, earliest first.
                return ComparisonsKt
                        .compareValues(((EpgProgram) o0).getStartTimeMs(), ((EpgProgram) o1).getStartTimeMs());

            case 12:
                return ComparisonsKt
                        .compareValues(((EpgProgram) o0).getStartTimeMs(), ((EpgProgram) o1).getStartTimeMs());

            case 13:
                // Larger groups come first. Groups of 5 and 2 items order 5, then 2.
                return ComparisonsKt
                        .compareValues(((DuplicateGroup) o1).items.size(), ((DuplicateGroup) o0).items.size());

            case 14:
                // Kinds 14 and 16 sort insights by score from high to low. Kind 15 sorts from low
                // to high.
                return ComparisonsKt
                        .compareValues(((QualityInsight) o1).score, ((QualityInsight) o0).score);

            case 15:
                return ComparisonsKt
                        .compareValues(((QualityInsight) o0).score, ((QualityInsight) o1).score);

            case 16:
                return ComparisonsKt
                        .compareValues(((QualityInsight) o1).score, ((QualityInsight) o0).score);

            case 17:
                String title2 = ((IptvItem) o0).getTitle().toLowerCase(Locale.ROOT);
                String title3 = ((IptvItem) o1).getTitle().toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(title2, title3);

            case 18:
                // Items sort from the most recently added to the oldest.
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getAddedAtMs(), ((IptvItem) o0).getAddedAtMs());

            case 19:
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getAddedAtMs(), ((IptvItem) o0).getAddedAtMs());

            case 20:
                // Kinds 20 and 23 to 26 put the most recently watched first. Kinds 22 and 27 put
                // it last.
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 21:
                // A missing season counts as 0, so unnumbered items sort ahead of season 1.
                Integer season0 = ((IptvItem) o0).getSeasonNumber();
                if (season0 == null) {
                    season0 = 0;
                }
                Integer season1 = ((IptvItem) o1).getSeasonNumber();
                if (season1 == null) {
                    season1 = 0;
                }
                return ComparisonsKt.compareValues(season0, season1);

            case 22:
                return ComparisonsKt
                        .compareValues(((IptvItem) o0).getLastWatchedAtMs(), ((IptvItem) o1).getLastWatchedAtMs());

            case 23:
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 24:
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 25:
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 26:
                return ComparisonsKt
                        .compareValues(((IptvItem) o1).getLastWatchedAtMs(), ((IptvItem) o0).getLastWatchedAtMs());

            case 27:
                return ComparisonsKt
                        .compareValues(((IptvItem) o0).getLastWatchedAtMs(), ((IptvItem) o1).getLastWatchedAtMs());

            case 28:
                // Outbox records sort by creation time in ascending order, oldest first.
                return ComparisonsKt
                        .compareValues(((OutboxRecord) o0).createdAt, ((OutboxRecord) o1).createdAt);

            default:
                // Every unlisted kind compares IptvItem titles case-insensitively in ascending
                // order.
                String title4 = ((IptvItem) o0).getTitle().toLowerCase(Locale.ROOT);
                String title5 = ((IptvItem) o1).getTitle().toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(title4, title5);

        }
    }
}
