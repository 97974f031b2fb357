/*
 * Implements a Handler.Callback whose kind picks the target type. Kind 0 treats the target as a
 * Pending and acts only on message code 0. Every other kind treats it as an EventSink: code 1 goes
 * to onEvent, and code 2 goes to the sink's listener.
 */
package app.gesture;

import android.os.Handler;
import android.os.Message;

import messaging.Pending;

import events.Event;
import events.EventSink;

public final class MessageDispatcher implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                // Other codes return false, so Handler falls back to its own handleMessage.
                if (msg.what != 0) {
                    return false;
                }
                Pending pending = (Pending) this.target;
                // Only a null payload gets past this check; handling it always fails.
                if (msg.obj != null) {
                    throw new ClassCastException();
                }
                synchronized (pending.lock) {
                    throw null;
                }
            }
            default:
                int what = msg.what;
                EventSink sink = (EventSink) this.target;
                boolean handled = true;
                if (what == 1) {
                    // Code 1 is the only case reported as handled.
                    sink.onEvent((Event) msg.obj);
                } else {
                    if (what == 2) {
                        Event event = (Event) msg.obj;
                        sink.listener.dispatch(event);
                    }
                    // Code 2 still returns false after dispatching, so Handler also runs its own
                    // handleMessage for it.
                    handled = false;
                }
                return handled;
        }
    }
}
