// Library code that R8 merged or inlined into MultiCallback (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// MultiCallback, first-commit lines 3-17
import A1.L_2;

import G0.A_2;
import G0.B_2;
import G0.q_2;

import M3.F_2;
import M3.b0_2;

import O.P_2;
import O.y0_2;

import R0.J;

import android.content.ClipData;

// MultiCallback, first-commit lines 22-25
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

// MultiCallback, first-commit lines 104-148
        switch (kind) {
            case 18:
                ((I_2) receiver).o((q0.z_2) value);
                return;
            case 19:
                ((I_2) receiver).l((V_2) value);
                return;
            case 20:
                ((I_2) receiver).f((s0.c_2) value);
                return;
            case 21:
                ((I_2) receiver).o(((x0.x_2) value).p.d0);
                return;
            case 22:
                ((I_2) receiver).m((q0.B_2) value);
                return;
            case 23:
                ((I_2) receiver).x((List) value);
                return;
            // Kinds 18 to 23 call a different method on the same I_2 receiver; the target's type
            // has to match the kind.
            case 26:
                ((y0.h_2) receiver).n = (E_2) value;
                return;
            case 27:
                y0.h_2 layoutState = (y0.h_2) receiver;
                x0.g_2 offsets = (x0.g_2) value;
                // Adds to the current position instead of replacing it, so applying this twice
                // shifts x by 2 × g and y by 2 × e.
                layoutState.x += offsets.g;
                layoutState.y += offsets.e;
                return;
            // Reached by kind 28 from the five-argument constructor, and by any kind not listed
            // above. Only field a of the J0.B_2 target is copied into v.
            default:
                ((y0.h_2) receiver).v = ((J0.B_2) value).a;
                return;
        }
    }

    @Override
    public final void h(Object result) {
        int kind = this.kind;
        Object value = this.target;
        e.a_2 activityResult = (e.a_2) result;

// MultiCallback, first-commit lines 273-286
    public final J1.c_2 e(J1.a_2 configuration) {
        Context context = (Context) this.target;
        A0.m_2 callback = configuration.c;
        Intrinsics.checkNotNullParameter(callback, "callback");
        String name = configuration.b;
        // An empty name is rejected the same way as null; only a named database is opened.
        if (name != null && name.length() != 0) {
            return new K1.g_2(context, name, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    @Override
    public final void f(D0_2 itemViewHolder, Object item, O0_2 rowViewHolder, Object row) {

// MultiCallback, first-commit lines 639-651
                        // Put the recent query back into the search box.
                        androidx.leanback.app.B_2 externalQuery = new androidx.leanback.app.B_2();
                        externalQuery.a = recentQuery;
                        searchFragment.x0 = externalQuery;
                        // Replaces the pending external query with the recent query before S()
                        // runs.
                        searchFragment.S();
                        // If A0 is set, it is cleared and the pending p0 callback is removed from
                        // m0.
                        if (searchFragment.A0) {
                            searchFragment.A0 = false;
                            searchFragment.m0.removeCallbacks(searchFragment.p0);
                        }

// MultiCallback, first-commit lines 679-795
    @Override
    public final void a(Object event) {
        int kind = this.kind;
        o1.a_2 data = (o1.a_2) event;
        switch (kind) {
            case 15:
                o1.h_2 queue = (o1.h_2) this.target;
                // Every event is queued. It is passed on to b right away only when j holds that
                // sentinel value or the event time b is at or after j.
                o1.g_2 entry = new o1.g_2(data.b, e4.j.B(data.a, data.c));
                queue.c.add(entry);
                long limit = queue.j;
                if (limit == -9223372036854775807L || data.b >= limit) {
                    queue.b(entry);
                }
                return;
            default:
                ((F_2) this.target).a(data);
                return;
        }
    }

    @Override
    public final b0_2 g(int fromPosition, Q_2 spec, int[] toPositions) {
        F_2 builder = M3.I_2.m();
        // Builds one M0.g_2 for each index below spec.a. toPositions must hold at least spec.a
        // entries, or the loop throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < spec.a; index++) {
            int position = toPositions[index];
            M0.j owner = (M0.j) this.target;
            builder.a(new M0.g_2(fromPosition, spec, index, owner, position));
        }
        return builder.g();
    }

    @Override
    public final void i(long time, t0.n_2 output) {
        R0.b_2.d(time, output, (J[]) ((q2.w_2) this.target).q);
    }

    /**
     * Receives content committed from an input method and forwards it to the target. Returns true
     * only when the target accepts all of it.
     */
    public final boolean commitContent(R0.M_2 inputContentInfo, int flags, Bundle bundle) {
        O.c_2 builder;
        // On API 25 and later, when flag bit 1 is set, permission is requested before any content
        // is read. A failed request rejects the commit.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((T.g_2) inputContentInfo.q).a();
            } catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((T.g_2) inputContentInfo.q).f();
            // The extras are copied before the content info is added, so the caller's bundle is
            // never changed.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(((T.g_2) inputContentInfo.q).e(), new ClipData.Item(((T.g_2) inputContentInfo.q).k()));
        // API 31 and later use the first builder type and older versions use O.d. Both receive the
        // same clip and the same source value, 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new L_2(clipData, 2);
        } else {
            O.d compatBuilder = new O.d();
            builder = compatBuilder;
            compatBuilder.q = clipData;
            compatBuilder.r = 2;
        }
        builder.q(((T.g_2) inputContentInfo.q).b());
        builder.p(bundle);
        // A null return from P_2.h means nothing was left over, which is reported as success. Any
        // remainder reports failure.
        return P_2.h((o.v_2) this.target, builder.d()) == null;
    }

    @Override
    public final long c(long time) {
        R0.v_2 timing = (R0.v_2) this.target;
        // Scales time by e, divides by 1,000,000 and clamps the result to 0 through j - 1. With e
        // = 48000 and time = 500000 the result is 24000. If j is 10000, it becomes 9999.
        return t0.t_2.j((timing.e * time) / 1000000L, 0L, timing.j - 1L);
    }

    @Override
    public final int d(Object candidate) {
        q_2 option = (q_2) candidate;
        q0.n_2 spec = (q0.n_2) this.target;
        String specKey = spec.n;
        String optionKey = option.b;
        // An option matches when its key equals spec.n or the key from B_2.b(spec), and c(spec,
        // false) also accepts it. The result is 1 on a match and 0 otherwise.
        if (!optionKey.equals(specKey) && !optionKey.equals(B_2.b(spec))) {
            return 0;
        }
        if (!option.c(spec, false)) {
            return 0;
        }
        return 1;
    }

    /**
     * Only target is kept, and the other arguments are ignored. Kind is fixed at 28, which b()
     * handles in its default branch.
     */
    public MultiCallback(y0.a_2 owner, J0.w_2 source, J0.B_2 target, IOException error, boolean flag) {
        this.kind = 28;
        this.target = target;
    }

