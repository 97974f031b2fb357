/*
 * A pre-draw callback whose behaviour depends on mode. Mode 0 calls p(0) on the coordinator layout
 * target and always lets the frame draw. Any other mode treats target as an
 * androidx.leanback.widget.b_2 and compares its views c, a, b and d to decide the max line counts.
 * It cancels frames until the counts match, then unregisters its own listener p.
 */
package app.ui.layout;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PreDrawListener
        implements android.view.ViewTreeObserver.OnPreDrawListener {
    public final int mode;

    public final Object target;

    public PreDrawListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Mode 0 updates the coordinator layout's children; any other mode adjusts the
     * line counts of the target's text views until they settle.
     */
    public final boolean onPreDraw() {
        switch (mode) {

            case 0:
                ((CoordinatorLayout) target).p(0);
                return true;

            default:
                androidx.leanback.widget.b_2 wdrawerPeek = (androidx.leanback.widget.b_2) target;
                boolean maxLinesUpdated = false;

                // This applies when c is visible but its top lies below a's height and b wraps
                // onto several lines. b then loses one line, so 3 lines become max 2, and the
                // frame is cancelled to remeasure.
                if (wdrawerPeek.c.getVisibility() == View.VISIBLE) {
                    if (wdrawerPeek.c.getTop() > wdrawerPeek.a.getHeight()) {
                        if (wdrawerPeek.b.getLineCount() > 1) {
                            wdrawerPeek.b.setMaxLines(wdrawerPeek.b.getLineCount() - 1);
                            maxLinesUpdated = true;
                        }
                    }
                }

                // Otherwise d's target is k when b wraps onto more than one line, and j when it
                // does not.
                if (!maxLinesUpdated) {
                    int maxLines = 1;
                    if (wdrawerPeek.b.getLineCount() > 1) {
                        maxLines = wdrawerPeek.k;
                    } else {
                        maxLines = wdrawerPeek.j;
                    }

                    if (wdrawerPeek.d.getMaxLines() != maxLines) {
                        wdrawerPeek.d.setMaxLines(maxLines);
                    } else {
                        // Once d already matches, listener p is removed and nulled so removal
                        // happens only once, and the frame draws.
                        if (wdrawerPeek.p != null) {
                            wdrawerPeek.a.getViewTreeObserver().removeOnPreDrawListener(
                                    wdrawerPeek.p
                            );
                            wdrawerPeek.p = null;
                        }
                        return true;
                    }
                }

                // Returning false skips this frame, so the view tree runs another layout and
                // pre-draw pass.
                return false;

        }
    }
}
