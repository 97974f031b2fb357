package app.ai.sync;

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
                    m4.b_2 holder = (m4.b_2) n4.j.n0(which, this.actions);
                    // A missing entry or a null action is skipped without error.
                    if (holder != null) {
                        A4.a_2 action = (A4.a_2) holder.q;
                        if (action != null) {
                            action.a();
                        }
                    }
                    return;
                }
            default:
                {
                    ((A4.a_2) this.actions.get(which)).a();
                    return;
                }
        }
    }
}
