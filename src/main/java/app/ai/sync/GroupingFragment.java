/*
 * Leanback grid screen listing every grouping option as a clickable card, with the one named in
 * the arguments marked as current. Each option becomes a synthetic IptvItem of type ACTION that
 * carries the grouping's key. Clicks go to a MultiCallback. The fragment exposes a
 * PlaybackActionsHost of kind 0 so a BrowseSupportFragment can host it.
 */
package app.ai.sync;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;

import kotlin.collections.CollectionsKt;

import app.browse.GroupingKind;
import app.dispatch2.MultiCallback;
import app.home.IptvItemPresenter;
import app.media.PlaybackHelper;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

public final class GroupingFragment extends VerticalGridSupportFragment implements BrowseSupportFragment.MainFragmentAdapterProvider {
    /**
     * With kind 0, setExpand is ignored and the transition and alignment calls do nothing.
     */
    public final PlaybackActionsHost actionsHost = new PlaybackActionsHost(0, this);

    @Override // androidx.leanback.app.A_2
    public final BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return this.actionsHost;
    }

    @Override // androidx.leanback.app.f0_2
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        VerticalGridPresenter rowsAdapter = new VerticalGridPresenter(3);
        // Four cards per row.
        rowsAdapter.setNumberOfColumns(4);
        setGridPresenter(rowsAdapter);
        ArrayObjectAdapter groupingAdapter = new ArrayObjectAdapter(new IptvItemPresenter());
        for (GroupingKind grouping : GroupingKind.values()) {
            String label = grouping.label;
            BaseBundle arguments = getArguments();
            // Missing arguments or a missing key give null, which is passed to parseEnumOrDefault
            // as is.
            String existing = arguments != null ? arguments.getString("selectedGrouping") : null;
            String subtitle;
            if (grouping == PlaybackHelper.parseEnumOrDefault(existing)) {
                subtitle = "Currently selected";
            } else {
                BaseBundle modeArguments = getArguments();
                String mode = modeArguments != null ? modeArguments.getString("mode") : null;
                // Any mode other than exactly "shows", including a missing one, is labelled as
                // movies; for example, a "series" mode would read "Organize movies by ...".
                if (mode == null) {
                    mode = "";
                }
                String modeLabel = mode.equals("shows") ? "shows" : "movies";
                subtitle = "Organize " + modeLabel + " by " + grouping.label;
            }
            // The title is the grouping label and the action string embeds the grouping key after
            // "browse_grouping:". The remaining fields are left empty, zero or false, apart from
            // the fixed source strings.
            IptvItem syntheticItem = new IptvItem(0L, "", label, "", null, null, null, null, null, null, null, null,
                    ContentType.ACTION, "browse_grouping:" + grouping.key, 0L, 0L, 0L, 0L, 0L, null, 0, false,
                    null, null, null, null, null, null, null, CollectionsKt.emptyList(), null, null, null, null,
                    null, null, null, null, null, subtitle, null, null, "USER_IPTV", null, null, null, null, null, null,
                    false, false, false, true, 0L, "USER_PROVIDED", false);
            groupingAdapter.add(syntheticItem);
        }
        setAdapter(groupingAdapter);
        MultiCallback clickListener = new MultiCallback(this, 5);
        setOnItemViewClickedListener(clickListener);
    }
}
