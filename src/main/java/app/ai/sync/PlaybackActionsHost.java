package app.ai.sync;

import androidx.leanback.app.Z_2;
import androidx.recyclerview.widget.RecyclerView;

import w2.q_2;

// Kind 1 forwards the callbacks to the wrapped Z_2 fragment; other kinds keep the defaults.
public final class PlaybackActionsHost extends q_2 {
    public final int kind;

    public PlaybackActionsHost(int kind, d0.y_2 fragment) {
        super(fragment);
        this.kind = kind;
    }

    private final void noOp(boolean value) {}

    @Override // w2.q_2
    public boolean c() {
        switch (this.kind) {
            case 1:
                {
                    // Kind 1 needs r to be a Z_2, or the cast throws.
                    RecyclerView recyclerView = ((Z_2) this.r).m0;
                    return recyclerView != null && recyclerView.getScrollState() != 0;
                }
            default:
                return super.c();
        }
    }

    @Override // w2.q_2
    public void d() {
        // For kinds other than 1, d, e, f, j and l do nothing and do not call the base.
        switch (this.kind) {
            case 1:
                ((Z_2) this.r).V();
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public void e() {
        switch (this.kind) {
            case 1:
                ((Z_2) this.r).W();
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public void f() {
        switch (this.kind) {
            case 1:
                ((Z_2) this.r).X();
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public void j(final int seconds) {
        switch (this.kind) {
            case 1:
                ((Z_2) this.r).d0(seconds);
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public void l(final boolean loading) {
        switch (this.kind) {
            case 1:
                ((Z_2) this.r).e0(loading);
                return;
            default:
                return;
        }
    }

    @Override // w2.q_2
    public final void m(final boolean ended) {
        // m works the other way round: only kind 0 does nothing, and every other kind forwards to
        // f0.
        switch (this.kind) {
            case 0:
                break;
            default:
                ((Z_2) this.r).f0(ended);
                break;
        }
    }
}
