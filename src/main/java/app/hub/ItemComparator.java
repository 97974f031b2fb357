/*
 * Orders IptvItem values in one of two ways chosen by kind: kind 0 sorts by addedAtMs newest
 * first, and any other kind sorts by season number ascending.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemComparator implements Comparator<Object> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Newest first.
                Object newer = Long.valueOf(((IptvItem) obj2).getAddedAtMs());
                // Swapping the operands reverses the order: items added at 100 and 200 compare as
                // 200 against 100, so the later one comes first.
                obj2 = Long.valueOf(((IptvItem) obj).getAddedAtMs());
                obj = newer;
                break;
            default:
                Integer seasonNumber = ((IptvItem) obj).getSeasonNumber();
                // A missing season counts as 0, so such items sort before season 1.
                obj = seasonNumber != null ? seasonNumber : 0;
                Integer seasonNumber2 = ((IptvItem) obj2).getSeasonNumber();
                obj2 = seasonNumber2 != null ? seasonNumber2 : 0;
                break;
        }
        return ComparisonsKt.compareValues((Comparable) obj, (Comparable) obj2);
    }
}
