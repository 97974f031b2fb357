/*
 * Keeps a set of selected strings in step with a multi-choice dialog, where which indexes the
 * items list. Checking a row adds that item to the set. Unchecking removes every set entry that
 * matches the item ignoring case, so "Drama" and "drama" are both cleared.
 */
package app.ai.sync;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SelectionToggleListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Set selection;
    public final List items;

    public SelectionToggleListener(Set selection, List items) {
        this.selection = selection;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Set selection = this.selection;
        List items = this.items;
        if (isChecked) {
            selection.add(items.get(which));
        } else {
            Intrinsics.checkNotNullParameter(selection, "<this>");
            Iterator iterator = selection.iterator();
            // Unchecking removes every entry equal to the item, ignoring case
            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                Intrinsics.checkNotNullParameter(value, "it");
                if (value.equalsIgnoreCase((String) items.get(which))) {
                    // Removing through the iterator lets the set change during the scan without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }
}
