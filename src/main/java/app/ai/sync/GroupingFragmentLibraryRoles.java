/*
 * Wires a rows adapter, a grouping adapter and a click listener into the grid fragment in one
 * pass. First, rowsAdapter is stored in L0 and given S0. Then the grouping adapter is bound, but
 * only if M0 already exists. Last, clickListener is stored in O0 and handed to the rows adapter,
 * replacing any listener carried over earlier.
 */
package app.ai.sync;

// VerticalGridSupportFragment's setGridPresenter / setAdapter / setOnItemViewClickedListener bodies
// that R8 inlined into GroupingFragment.onCreate; the real library serves them (its fields are private).
final class GroupingFragmentLibraryRoles extends androidx.leanback.app.f0_2 {
    void inlined(androidx.leanback.widget.y1_2 rowsAdapter, androidx.leanback.widget.f groupingAdapter, app.dispatch2.MultiCallback clickListener) {
        // Field b is written only when it isn't already 4.
        if (rowsAdapter.b != 4) {
            rowsAdapter.b = 4;
        }
        this.L0 = rowsAdapter;
        rowsAdapter.g = this.S0;
        // A listener set before this adapter existed is carried over. clickListener replaces it
        // below.
        t0_2 existingListener = this.O0;
        if (existingListener != null) {
            this.L0.h = existingListener;
        }
        this.K0 = groupingAdapter;
        // Binds only when the grid already exists, and restores the saved selection Q0 unless it
        // is -1.
        x1_2 rowsGrid = this.M0;
        if (rowsGrid != null) {
            this.L0.c(rowsGrid, groupingAdapter);
            int pos = this.Q0;
            if (pos != -1) {
                this.M0.c.setSelectedPosition(pos);
            }
        }
        this.O0 = clickListener;
        y1_2 currentRowsAdapter = this.L0;
        if (currentRowsAdapter != null) {
            currentRowsAdapter.h = clickListener;
        }
    }
}
