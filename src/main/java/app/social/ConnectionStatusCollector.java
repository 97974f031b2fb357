/*
 * Coroutine body that receives connection-state booleans and updates the watch-party chat status
 * text. invoke casts the incoming value to Boolean, and create copies it into a fresh instance's
 * connected field. invokeSuspend then combines that flag with whether the fragment has a room id.
 * It never suspends, so each emission runs straight through to setText.
 */
package app.social;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.TextView;

public final class ConnectionStatusCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create before invokeSuspend runs; each emission gets its own instance.
     */
    public boolean connected;
    public final WatchPartyFragment fragment;

    public ConnectionStatusCollector(WatchPartyFragment watchPartyFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = watchPartyFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-Boolean argument throws ClassCastException here.
        return ((ConnectionStatusCollector) create(((Boolean) obj).booleanValue(), (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ConnectionStatusCollector connectionStatusCollector = new ConnectionStatusCollector(this.fragment, continuation);
        connectionStatusCollector.connected = ((Boolean) obj).booleanValue();
        return connectionStatusCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean z = this.connected;
        WatchPartyFragment watchPartyFragment = this.fragment;
        boolean z2 = true;
        if (watchPartyFragment.roomId == null) {
            z2 = false;
        }
        TextView textView = watchPartyFragment.chatStatus;
        // Two flags give four texts. Connected with a room shows Live chat connected. Connected
        // without a room shows Connected. Opening room.... A room without a connection shows
        // Offline send available. Neither shows Opening room....
        textView.setText(z && z2 ? "Live chat connected" : z ? "Connected. Opening room..." : z2 ? "Offline send available" : "Opening room...");
        return Unit.INSTANCE;
    }
}
