// Library code that R8 merged or inlined into PlaybackPlayerListener (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// PlaybackPlayerListener, first-commit lines 13-26
import java.util.List;

import q0.B_2;
import q0.F_2;
import q0.G_2;
import q0.H_2;
import q0.I_2;
import q0.J;
import q0.PlaybackException;
import q0.Tracks;
import q0.V_2;
import q0.a0_2;
import q0.w_2;
import q0.z_2;

// PlaybackPlayerListener, first-commit lines 43-52
    public void C(int value, boolean flag) {}

    @Override
    public void D(int value, boolean flag) {}

    @Override
    public void E(H_2 value) {}

    @Override
    public void F(boolean playing) {

// PlaybackPlayerListener, first-commit lines 119-170
    public void d(int value) {}

    @Override
    public void e(a0_2 value) {}

    @Override
    public void f(s0.c_2 value) {}

    @Override
    public void h(F_2 value) {}

    @Override
    public void l(V_2 value) {}

    @Override
    public void m(B_2 value) {}

    @Override
    public void n(boolean flag) {}

    @Override
    public void o(z_2 value) {}

    @Override
    public void p(int value, J first, J second) {}

    @Override
    public void q(int first, int second) {}

    @Override
    public void r(int value) {}

    @Override
    public void s(w_2 value, int reason) {}

    @Override
    public void t(boolean flag) {}

    @Override
    public void u() {}

    @Override
    public void v(PlaybackException value) {}

    @Override
    public void w(boolean flag) {}

    @Override
    public void x(List items) {}

    @Override
    public void y(Tracks tracks) {
