package app.social;

import app.core.NoResult;
import app.coroutines.Resumable;
import app.coroutines.impl.SuspendBlock;
import app.coroutines.intrinsics.SuspendState;
import app.functional.BiMapper;
import app.sync2.AppTracing;

import android.widget.TextView;

/**
 * Collector for the connection flag. It maps the connection state plus whether a room is open onto
 * the status text.
 */
public final class ConnectionStatusCollector extends SuspendBlock implements BiMapper {
    public boolean connected;
    public final WatchPartyFragment fragment;

    public ConnectionStatusCollector(WatchPartyFragment watchPartyFragment, Resumable continuation) {
        super(2, continuation);
        this.fragment = watchPartyFragment;
    }

    @Override
    public final Object combine(Object obj, Object obj2) {
        return ((ConnectionStatusCollector) create(((Boolean) obj).booleanValue(), (Resumable) obj2)).invokeSuspend(NoResult.INSTANCE);
    }

    @Override
    public final Resumable create(Object obj, Resumable continuation) {
        ConnectionStatusCollector connectionStatusCollector = new ConnectionStatusCollector(this.fragment, continuation);
        connectionStatusCollector.connected = ((Boolean) obj).booleanValue();
        return connectionStatusCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(obj);
        boolean z = this.connected;
        WatchPartyFragment watchPartyFragment = this.fragment;
        boolean z2 = true;
        // z2 records only whether a room id is set, not whether the room finished opening.
        if (watchPartyFragment.roomId == null) {
            z2 = false;
        }
        TextView textView = watchPartyFragment.chatStatus;
        // Connected with room gives "Live chat connected". Connected without room gives
        // "Connected. Opening room...". Offline with room gives "Offline send available". Offline
        // without room gives "Opening room...".
        textView.setText(z && z2 ? "Live chat connected" : z ? "Connected. Opening room..." : z2 ? "Offline send available" : "Opening room...");
        return NoResult.INSTANCE;
    }
}
