/*
 * Click handler that rotates one browse filter of a shared BrowseFilters value through its enum
 * values and shows the new choice on a label. The kind picks the filter: 0 is watch status, 1 is
 * quality, 2 is source, and anything else is sort order. The filters live in a Ref holder passed
 * in by whoever created the listener. Each click replaces the holder's value with an updated copy,
 * which every other user of the same holder then sees.
 */
package app.ai.sync;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.TextView;

import app.browse.BrowseFilters;
import app.browse.QualityTier;
import app.browse.SortOrder;
import app.browse.SourceFilter;
import app.browse.WatchedState;

public final class FilterClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Mutable reference to the current BrowseFilters; each click swaps in a new copy rather than
     * changing the old object.
     */
    public final Ref.ObjectRef filterHolder;
    public final LibraryFragment viewModel;
    /**
     * Label rewritten after each click with the filter's prefix and the new value's key.
     */
    public final TextView label;

    public FilterClickListener(Ref.ObjectRef holder, LibraryFragment libraryFragment, TextView textView, int i) {
        this.kind = i;
        this.filterHolder = holder;
        this.viewModel = libraryFragment;
        this.label = textView;
    }

    // Each click advances one filter to its next value, cycling around.
    @Override
    public final void onClick(View view) {
        Ref.ObjectRef holder = this.filterHolder;
        TextView textView = this.label;
        switch (this.kind) {
            case 0:
                {
                    BrowseFilters current = (BrowseFilters) holder.element;
                    WatchedState[] values = WatchedState.values();
                    WatchedState watched = ((BrowseFilters) holder.element).watched;
                    // The next value is (index + 1) % count, so with three values index 2 wraps to
                    // 0. A value not found in the array gives index -1, so the first value is
                    // picked.
                    BrowseFilters updated = BrowseFilters.copy(current, null, null, null, null, false,
                            values[(ArraysKt.indexOf(values, watched) + 1) % values.length], null, null, null, null, 991);
                    holder.element = updated;
                    // Reads the key from the new copy, so the label always matches what was just
                    // stored in the holder.
                    textView.setText("Watch status: " + updated.watched.key);
                    return;
                }
            case 1:
                {
                    BrowseFilters current = (BrowseFilters) holder.element;
                    QualityTier[] values = QualityTier.values();
                    QualityTier quality = ((BrowseFilters) holder.element).quality;
                    BrowseFilters updated = BrowseFilters.copy(current, null, null, null, null, false, null,
                            values[(ArraysKt.indexOf(values, quality) + 1) % values.length], null, null, null, 959);
                    holder.element = updated;
                    textView.setText("Quality: " + updated.quality.key);
                    return;
                }
            case 2:
                {
                    BrowseFilters current = (BrowseFilters) holder.element;
                    SourceFilter[] values = SourceFilter.values();
                    SourceFilter source = ((BrowseFilters) holder.element).source;
                    BrowseFilters updated = BrowseFilters.copy(current, null, null, null, null, false, null, null,
                            values[(ArraysKt.indexOf(values, source) + 1) % values.length], null, null, 895);
                    holder.element = updated;
                    textView.setText("Source: " + updated.source.key);
                    return;
                }
            default:
                {
                    BrowseFilters current = (BrowseFilters) holder.element;
                    SortOrder[] values = SortOrder.values();
                    SortOrder sort = ((BrowseFilters) holder.element).sort;
                    BrowseFilters updated = BrowseFilters.copy(current, null, null, null, null, false, null, null,
                            null, null, values[(ArraysKt.indexOf(values, sort) + 1) % values.length], 511);
                    holder.element = updated;
                    textView.setText("Sort: " + updated.sort.key);
                    return;
                }
        }
    }
}
