/*
 * Runnable that moves focus to the last child of the activity's error panel. It is meant to be
 * posted so focus lands after the panel's children exist. A mode is stored, but the code below
 * runs the same steps for every value.
 */
package ui.web.handlers;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;

import com.example.aiiptvviewer.ui.web.WebSearchActivity;

public final class ErrorPanelFocusTask implements Runnable {
    public final int mode;
    public final WebSearchActivity activity;

    public ErrorPanelFocusTask(WebSearchActivity webSearchActivity, int i) {
        this.mode = i;
        this.activity = webSearchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 and every other mode run identical code, so the value passed as mode does not
        // change the outcome.
        switch (this.mode) {
            case 0:
                WebSearchActivity webSearchActivity = this.activity;
                ViewGroup viewGroup = webSearchActivity.errorPanel;
                // errorPanel is a late-initialized property; running this before the activity
                // assigns it throws UninitializedPropertyAccessException.
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                    throw null;
                }
                // getChildCount() - 1 selects the last child. With an empty panel the index is -1,
                // getChildAt returns null and no view is focused.
                View childAt = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                if (childAt != null) {
                    childAt.requestFocus();
                    return;
                }
                return;
            default:
                WebSearchActivity webSearchActivity2 = this.activity;
                ViewGroup viewGroup2 = webSearchActivity2.errorPanel;
                if (viewGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                    throw null;
                }
                View childAt2 = viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
                if (childAt2 != null) {
                    childAt2.requestFocus();
                    return;
                }
                return;
        }
    }
}
