/*
 * Sets a background on the view whenever its focus changes, asking Widgets.createInputBackground
 * with the stored context for the focused or unfocused look; the listener keeps no per-view state,
 * so one instance can serve many views.
 */
package app.input;

import android.content.Context;
import android.view.View;

import ui.Widgets;

/** Re-applies an input field's background when its focus changes (kind 2: text inputs styled by Widgets). */
public final class InputFocusListener implements View.OnFocusChangeListener {
    public final Context context;
    public final int kind;

    public InputFocusListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.setBackground(Widgets.createInputBackground(this.context, hasFocus));
    }
}
