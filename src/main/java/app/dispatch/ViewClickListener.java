/*
 * Adapts a Supplier to a click listener: every click calls getValue once and drops the result,
 * whatever view was clicked. The stored kind is never read by onClick.
 */
package app.dispatch;

import android.view.View;

import app.functional.Supplier;

/** Runs the supplier on click (kind 9: buttons made by Widgets.createButton and the screens' own buttons). */
public final class ViewClickListener implements View.OnClickListener {
    public final Supplier callback;
    public final int kind;

    public ViewClickListener(Supplier callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.callback.getValue();
    }
}
