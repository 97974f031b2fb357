/*
 * Pairs a layout container with the EditText shown in it as a small immutable value, with
 * equality, hashing and text form based on both views.
 */
package app.settings.actions;

import kotlin.jvm.internal.Intrinsics;

import android.widget.EditText;
import android.widget.LinearLayout;

public final class LabeledInput {
    public final LinearLayout container;
    public final EditText input;

    public LabeledInput(final LinearLayout container, final EditText input) {
        this.container = container;
        this.input = input;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LabeledInput)) {
            return false;
        }
        final LabeledInput labeledInput = (LabeledInput) o;
        return Intrinsics.areEqual(this.container, labeledInput.container) && Intrinsics.areEqual(this.input, labeledInput.input);
    }

    @Override
    public final int hashCode() {
        // Both fields are dereferenced here, so neither may be null. The hash is container times
        // 31 plus input, consistent with equals, which compares both fields.
        return this.input.hashCode() + this.container.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "LabeledInput(container=" + this.container + ", input=" + this.input + ")";
    }
}
