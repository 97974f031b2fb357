/*
 * Immutable bundle of the quality insights of items that share one duplicate key, plus a title and
 * the insight picked as best. Equality covers all four fields, so two groups are equal only when
 * their item lists are equal element by element in the same order.
 */
package app.browse;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class DuplicateGroup {
    /** Duplicate key shared by the grouped items. */
    public final String key;
    /** Title of the group. */
    public final String title;
    /** The insights of all items that share this duplicate key. */
    public final List<QualityInsight> items;
    /** Insight for the best representative of this group. */
    public final QualityInsight best;

    public DuplicateGroup(
            String key,
            String title,
            List<QualityInsight> items,
            QualityInsight best) {
        // Only title and best are null-checked; key and items are stored as given.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(best, "best");
        this.key = key;
        this.title = title;
        this.items = items;
        this.best = best;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DuplicateGroup)) {
            return false;
        }
        DuplicateGroup group = (DuplicateGroup) other;
        if (!Objects.equals(key, group.key)) {
            return false;
        }
        if (!Objects.equals(title, group.title)) {
            return false;
        }
        if (!Objects.equals(items, group.items)) {
            return false;
        }
        return Objects.equals(best, group.best);
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode maps a null key to 0. This is consistent with equals, which treats two
        // null keys as equal.
        int result = Objects.hashCode(key);
        result = 31 * result + title.hashCode();
        result = 31 * result + items.hashCode();
        result = 31 * result + best.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "DuplicateGroup(" +
                "key=" + key + ", title=" + title + ", items=" + items + ", best=" + best + ")";
    }
}
