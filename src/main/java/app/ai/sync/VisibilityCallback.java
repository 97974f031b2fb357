/*
 * Restarts the library fragment's loading when the fragment becomes visible while its loaded flag
 * is still false. A change to hidden, or to visible after loading has finished, does nothing.
 */
package app.ai.sync;

import handlers.VisibilityHandler;

public final class VisibilityCallback extends VisibilityHandler {
    public final LibraryFragment fragment;

    @Override
    public final void onVisibilityChanged(boolean z) {
        if (z) {
            LibraryFragment libraryFragment = this.fragment;
            if (!libraryFragment.loaded) {
                libraryFragment.restartLoading();
            }
        }
    }

    public VisibilityCallback(LibraryFragment libraryFragment) {
        super(libraryFragment);
        this.fragment = libraryFragment;
    }
}
