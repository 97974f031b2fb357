package app.ui;

import android.os.Handler;

import kotlinx.coroutines.DisposableHandle;

public final class HandlerCallbackDisposable implements DisposableHandle {
    public final Handler handler;
	public final Runnable runnable;

	@Override
	public final void dispose() {  // android.os.Handler.removeCallbacks(java.lang.Runnable)
    	// A runnable that is no longer queued is simply not found, so repeated calls change
    	// nothing.
    	this.handler.removeCallbacks(this.runnable);
    }

    public HandlerCallbackDisposable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }
}
