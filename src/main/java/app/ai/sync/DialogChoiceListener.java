/*
 * Routes a dialog choice to the action stored at the clicked index of a list. Kind 0 expects a
 * list of pairs and tolerates gaps; any other kind expects a list of plain actions.
 */
package app.ai.sync;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ArrayList actions;

    public DialogChoiceListener(int i, ArrayList arrayList) {
        this.kind = i;
        this.actions = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                {
                    // Entries are pairs whose second value is the action to run.
                    Pair holder = (Pair) CollectionsKt.getOrNull(this.actions, which);
                    // getOrNull turns an index past the end into null, so an out-of-range choice
                    // or a null action is ignored silently.
                    if (holder != null) {
                        Function0 action = (Function0) holder.getSecond();
                        if (action != null) {
                            action.invoke();
                        }
                    }
                    return;
                }
            // Plain get: an index outside the list throws instead of being ignored.
            default:
                {
                    ((Function0) this.actions.get(which)).invoke();
                    return;
                }
        }
    }
}
