/*
 * Holds one deferred action per instance. The constructor records a kind code, the object to act
 * on and a boolean, and run() casts the target to the type that kind expects and applies the
 * boolean to it. Kind 0 only clears the boolean. Kind 1 changes the scene shown through
 * TransitionManager and may then call into d.I. Kind 2 stores the boolean and notifies a callback
 * only when it changes, and any other kind forwards the boolean to a callback on every call.
 */
package app.dispatch;

import android.transition.Scene;
import android.transition.TransitionManager;

import androidx.media3.ui.AspectRatioFrameLayout;

// Runnable whose behaviour is selected by kind; flag is the value it applies.
public final class DeferredRunnable implements Runnable {
    /**
     * Set once at construction. Values 0, 1 and 2 have their own branches in run() and any other
     * value takes the default branch, so target must match the cast that branch makes or run()
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    /**
     * Not final, because kind 0 resets it to false when it runs.
     */
    public boolean flag;

    /**
     * Builds kind 0 and leaves flag at Java's default of false.
     */
    public DeferredRunnable(AspectRatioFrameLayout v) {
        kind = 0;
        target = v;
    }

    public DeferredRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                flag = false;
                int s = AspectRatioFrameLayout.s;
                AspectRatioFrameLayout layout = (AspectRatioFrameLayout) target;
                break;
            }

            case 1: {
                androidx.leanback.app.D_2 d = (androidx.leanback.app.D_2) target;
                boolean hasCustomView = flag;
                d.R0.W();
                d.R0.X();
                int layoutResId = d.d1 ? 2132082690 : 2132082691;
                com.bumptech.glide.c_2.e(d.s1 = com.bumptech.glide.c_2.B(d.j(), layoutResId),
                        new androidx.leanback.app.p_2(d, 1));
                Object l;
                if (!hasCustomView) {
                    l = d.q1;
                } else {
                    l = d.p1;
                }
                // d.s1 was assigned inside the call above, so the chosen scene goes into the
                // container that call just produced.
                TransitionManager.go((Scene) l, d.s1);
                if (d.b1) {
                    if (!hasCustomView) {
                        int id = d.c1;
                        d0.Q_2 m = d.I;
                        m.getClass();
                        d0.a_2 a = new d0.a_2(m);
                        a.c(id);
                        a.f();
                    } else {
                        int i = d.t1.b;
                        // A negative index skips this step. An index equal to the size of d_2
                        // selects m.h instead of a list entry, and a null m.h in that case throws
                        // IndexOutOfBoundsException.
                        if (i >= 0) {
                            d0.Q_2 m = d.I;
                            d0.a_2 h;
                            if (i == m.d_2.size()) {
                                h = m.h;
                                if (h == null) {
                                    throw new IndexOutOfBoundsException();
                                }
                            } else {
                                h = (d0.a_2) m.d_2.get(i);
                            }
                            int j = h.t;
                            // Negative ids are rejected before Q is called; for example j = -1
                            // throws with the message "Bad id: -1".
                            if (j < 0) {
                                m.getClass();
                                StringBuilder sb = new StringBuilder("Bad id: ");
                                sb.append(j);
                                throw new IllegalArgumentException(sb.toString());
                            } else {
                                m.Q(j, 1);
                            }
                        }
                    }
                }
                break;
            }

            case 2: {
                Y1.i_2 impl = (Y1.i_2) target;
                impl.getClass();
                D2.q_2.a();
                E1.e_2 store = (E1.e_2) impl.b;
                // changed is computed before the write so the callback fires only on a real
                // change. For example, store.a false and flag true sends true, and a repeat call
                // with true sends nothing.
                boolean changed = store.a != flag;
                store.a = flag;
                if (changed) {
                    w2.m_2 cb = (w2.m_2) store.b;
                    cb.a(flag);
                }
                break;
            }

            default: {
                w2.p_2 host = (w2.p_2) target;
                // Unlike kind 2 there is no change check, so the callback gets the value on every
                // run.
                host.b.a(flag);
                break;
            }
        }
    }
}
