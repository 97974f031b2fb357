/*
 * Holds the property values captured for one view, keyed by string, together with a list of
 * transitions. Equality needs the same view instance and equal value maps, and the transitions
 * list is ignored. hashCode combines the same two parts, so it agrees with equals. toString prints
 * the view followed by one line per key.
 */
package app.transition;

import android.view.View;

import app.format.TextFormat;
import app.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final View view;
    public final ArrayList transitions = new ArrayList();
    public final HashMap values = new HashMap();

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TransitionValues) {
            TransitionValues transitionValues = (TransitionValues) obj;
            // The view is compared by reference, so two distinct views with identical values are
            // not equal.
            if (this.view == transitionValues.view && this.values.equals(transitionValues.values)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, a view hash of 2 and a values hash of 5 give 2 * 31 + 5 = 67.
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        String text = ObjectHelper.concatLines(TextFormat.of("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n", "    view = ").append(this.view).append("\n").toString(), "    values:");
        HashMap hashMap = this.values;
        for (String key : (Set<String>) hashMap.keySet()) {
            text = text + "    " + key + ": " + hashMap.get(key) + "\n";
        }
        return text;
    }
}
