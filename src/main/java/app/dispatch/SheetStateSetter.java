/*
 * Stores a state code and a kind and applies the state in one of two ways. b() hands the state to
 * a listener object: kind 2 calls the listener's d with it, and any other kind calls s with the
 * target and the state. d() treats the target as a SideSheetBehavior. It throws for states 1 and
 * 2, calls r directly when the behavior's view reference is missing or cleared, and otherwise runs
 * or posts an F.m_2 built from the state and the behavior.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

// Listener / view command whose behaviour is selected by kind; state is the value it applies.
public final class SheetStateSetter implements P.s_2, t0.g_2 {
    public final int kind;
    public final Object target;
    /**
     * Values 1 and 2 are rejected by d() but not by b().
     */
    public final int state;

    public SheetStateSetter(int state, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }

    @Override
    public void b(Object listener) {
        int state = this.state;
        switch (kind) {
            case 2: {
                q0.I_2 l = (q0.I_2) listener;
                q0.P_2 ctx = ((x0.W_2) target).a;
                l.d(state);
                break;
            }

            default: {
                q0.I_2 listenerInner = (q0.I_2) listener;
                listenerInner.s((q0.w_2) target, state);
                break;
            }
        }
    }
    @Override
    public boolean d(View view) {
        SideSheetBehavior<? extends View> behavior = (SideSheetBehavior<? extends View>) target;
        behavior.getClass();
        int state = this.state;
        int i = state;
        // State 1 throws with the DRAGGING message and state 2 with the SETTLING message; every
        // other value goes on.
        if (i != 1) {
            if (i != 2) {
                Reference<?> dRef = behavior.p;
                // With no reference, or one whose view is gone, there is no view to wait on, so r
                // is called directly.
                if (dRef == null || dRef.get() == null) {
                    behavior.r(i);
                    return true;
                }
                View doneTarget = (View) behavior.p.get();
                F.m_2 stateSetterFinal = new F.m_2(i, 1, behavior);
                ViewParent vp = doneTarget.getParent();
                // Wait for a pending layout before applying the state.
                if (vp == null || !vp.isLayoutRequested() || !doneTarget.isAttachedToWindow()) {
                    // The setter runs at once when the view has no parent, no layout is requested,
                    // or the view is not attached to a window.
                    stateSetterFinal.run();
                } else {
                    // Posting puts the setter after the pending layout on the view's message
                    // queue, and true is returned before it runs.
                    doneTarget.post(stateSetterFinal);
                    return true;
                }
                return true;
            }
            throw new IllegalArgumentException(
                    "STATE_SETTLING".equals("STATE_SETTLING")
                        ? "STATE_" + "SETTLING" + " should not be set externally."
                        : "STATE_" + "DRAGGING" + " should not be set externally.");
        }
        throw new IllegalArgumentException(
                "STATE_DRAGGING".equals("STATE_SETTLING")
                ? "STATE_" + "SETTLING" + " should not be set externally."
                : "STATE_" + "DRAGGING" + " should not be set externally.");
    }
}
