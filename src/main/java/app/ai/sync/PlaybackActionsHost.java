/*
 * Adapter through which a BrowseSupportFragment talks to its hosted main fragment, with behaviour
 * picked by kind. For kind 1, the hosted fragment is treated as a RowsSupportFragment. Other kinds
 * fall back to the superclass for isScrolling and otherwise return false or do nothing. setExpand
 * splits differently: only kind 0 ignores it.
 */
package app.ai.sync;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.recyclerview.widget.RecyclerView;


// Kind 1 forwards the callbacks to the wrapped Z_2 fragment; other kinds keep the defaults.
public final class PlaybackActionsHost extends BrowseSupportFragment.MainFragmentAdapter<Fragment> {
    public final int kind;

    public PlaybackActionsHost(int kind, Fragment fragment) {
        super(fragment);
        this.kind = kind;
    }

    private final void noOp(boolean value) {}

    /**
     * For kind 1, this is true only when the rows grid exists and its scroll state is not idle
     * (0); a missing grid view counts as not scrolling.
     */
    @Override // w2.q_2
    public boolean isScrolling() {
        switch (this.kind) {
            case 1:
                {
                    RecyclerView recyclerView = ((RowsSupportFragment) getFragment()).getVerticalGridView();
                    return recyclerView != null && recyclerView.getScrollState() != 0;
                }
            default:
                return super.isScrolling();
        }
    }

    /**
     * Kind 1 returns whatever the rows fragment reports; every other kind returns false.
     */
    @Override // w2.q_2
    public boolean onTransitionPrepare() {
        switch (this.kind) {
            case 1:
                return ((RowsSupportFragment) getFragment()).onTransitionPrepare();
            default:
                return false;
        }
    }

    @Override // w2.q_2
    public void onTransitionStart() {
        switch (this.kind) {
            case 1:
                ((RowsSupportFragment) getFragment()).onTransitionStart();
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public void onTransitionEnd() {
        switch (this.kind) {
            case 1:
                ((RowsSupportFragment) getFragment()).onTransitionEnd();
                return;
            default:
                return;
        }
    }

    /**
     * Passed straight to the rows fragment for kind 1 and dropped otherwise.
     */
    @Override // w2.q_2
    public void setAlignment(final int seconds) {
        switch (this.kind) {
            case 1:
                ((RowsSupportFragment) getFragment()).setAlignment(seconds);
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public void setEntranceTransitionState(final boolean loading) {
        switch (this.kind) {
            case 1:
                ((RowsSupportFragment) getFragment()).setEntranceTransitionState(loading);
                return;
            default:
                return;
        }
    }

    /**
     * Unlike the other methods, kind 0 ignores this call and every other kind, not only 1,
     * forwards it to the hosted fragment as a RowsSupportFragment.
     */
    @Override // w2.q_2
    public final void setExpand(final boolean ended) {
        switch (this.kind) {
            case 0:
                break;
            default:
                ((RowsSupportFragment) getFragment()).setExpand(ended);
                break;
        }
    }
}
