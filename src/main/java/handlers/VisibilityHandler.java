/*
 * Wraps a browse page fragment so the browse screen can host it as a tab page.
 */
package handlers;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;

/** The MainFragmentAdapter of a browse tab page; the page reports when it is shown or hidden. */
public class VisibilityHandler extends BrowseSupportFragment.MainFragmentAdapter<Fragment> {
    public VisibilityHandler(Fragment fragment) {
        super(fragment);
    }

    /**
     * Empty here, so visibility changes are ignored unless a subclass overrides this.
     */
    public void onVisibilityChanged(boolean visible) {
    }
}
