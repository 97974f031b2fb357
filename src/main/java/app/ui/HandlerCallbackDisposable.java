/*
 * Holds a handler holder and a q0_2 runnable; b removes pending posts of that runnable from the
 * holder's handler.
 */
package app.ui;

import J4.J;
import J4.q0_2;

public final class HandlerCallbackDisposable implements J {
    public final HandlerHolder handler;
	public final q0_2 runnable;

	@Override
	public final void b() {  // android.os.Handler.removeCallbacks(java.lang.Runnable)
    	this.handler.handler.removeCallbacks(this.runnable);
    }

    public HandlerCallbackDisposable(HandlerHolder handler, q0_2 runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }
}
