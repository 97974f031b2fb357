package app.ai.sync;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.leanback.app.A_2;
import androidx.leanback.app.f0_2;
import androidx.leanback.widget.f;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.x1_2;
import androidx.leanback.widget.y1_2;

import app.browse.GroupingKind;
import app.dispatch2.MultiCallback;
import app.home.IptvItemPresenter;
import app.media.PlaybackHelper;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import w2.q_2;

public final class GroupingFragment extends f0_2 implements A_2 {
    /**
     * Kind 0 leaves c to the base, and the other callbacks do nothing.
     */
    public final PlaybackActionsHost actionsHost = new PlaybackActionsHost(0, this);

    @Override // androidx.leanback.app.A_2
    public final q_2 c() {
        return this.actionsHost;
    }

    @Override // androidx.leanback.app.f0_2
    public final void x(Bundle savedInstanceState) {
        super.x(savedInstanceState);
        T(null);
        y1_2 rowsAdapter = new y1_2(3);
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
        f groupingAdapter = new f(new IptvItemPresenter(null, 7));
        // Adds one ACTION entry per GroupingKind in declaration order. ItemViewListener neither
        // opens nor remembers ACTION items.
        for (GroupingKind grouping : GroupingKind.values()) {
            String label = grouping.label;
            BaseBundle arguments = this.u;
            // Arguments are re-read for every entry. The entry equal to the parsed
            // selectedGrouping is marked as current.
            String existing = arguments != null ? arguments.getString("selectedGrouping") : null;
            String subtitle;
            if (grouping == PlaybackHelper.parseEnumOrDefault(existing)) {
                subtitle = "Currently selected";
            } else {
                BaseBundle modeArguments = this.u;
                String mode = modeArguments != null ? modeArguments.getString("mode") : null;
                if (mode == null) {
                    mode = "";
                }
                // Any mode but "shows", a missing one included, reads as movies. Mode "shows" with
                // label L gives "Organize shows by L".
                String modeLabel = mode.equals("shows") ? "shows" : "movies";
                subtitle = "Organize " + modeLabel + " by " + grouping.label;
            }
            // The grouping key travels in the item as "browse_grouping:" followed by the key.
            IptvItem syntheticItem = new IptvItem(0L, null, label, null, null, null, null, null, null, null, null, null,
                    ContentType.ACTION, "browse_grouping:" + grouping.key, 0L, 0L, 0L, 0L, 0L, null, 0, false,
                    null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, subtitle, null, null, null, null, null, null, null, null, null,
                    false, false, false, false, 0L, null, false, -12293, 16777087, null);
            groupingAdapter.f(syntheticItem);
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
        MultiCallback clickListener = new MultiCallback(this, 5);
        this.O0 = clickListener;
        y1_2 currentRowsAdapter = this.L0;
        if (currentRowsAdapter != null) {
            currentRowsAdapter.h = clickListener;
        }
    }
}
