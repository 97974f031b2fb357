/*
 * Runs one of three small view tasks chosen by kind, packaged as a Runnable so it can be queued:
 * kind 0 scrolls the settings page to the top, kind 1 focuses a field and brings it on screen, and
 * any other kind opens the soft keyboard.
 */
package app.settings.actions;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.example.aiiptvviewer.ui.settings.SettingsActivity;

public final class SettingsPostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SettingsPostRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final Object target = this.target;
        // Target must match the kind: the SettingsActivity for 0, an EditText for 1, any View
        // otherwise. A mismatch throws ClassCastException.
        switch (this.kind) {
            case 0: {
                final ScrollView scrollView = ((SettingsActivity) target).scrollView;
                scrollView.scrollTo(0, 0);
                return;
            }
            case 1: {
                final int zero = SettingsActivity.zero;
                final EditText editText = (EditText) target;
                editText.requestFocus();
                final Rect rect = new Rect();
                editText.getDrawingRect(rect);
                // The field's own drawing rectangle is requested with immediate set to true, so
                // its whole area scrolls into view at once after it takes focus.
                editText.requestRectangleOnScreen(rect, true);
                return;
            }
            default: {
                final View view = (View) target;
                // The flag 1 is InputMethodManager.SHOW_IMPLICIT, requesting the keyboard for this
                // view without forcing it.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            }
        }
    }
}
