/*
 * Holds the suspension state for SettingsActivity.syncHubWatchlist. When the awaited work
 * finishes, invokeSuspend re-enters that method with this same object and passes its outcome up to
 * the completion it was built with.
 */
package app.settings.actions;

import app.functional.Results;
import app.hub.AiSyncClient;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.Serializable;

public final class SettingsCredentialsContinuation extends ContinuationImpl {
    public SettingsActivity L$0;
    public IptvCredentials L$1;
    public AiSyncClient L$2;
    public Object result;
    public int label;
    public final SettingsActivity this$0;

    public SettingsCredentialsContinuation(final SettingsActivity this$0, final ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit of label marks this frame as a resumption, so the method continues
        // from its saved step instead of starting over.
        this.label |= Integer.MIN_VALUE;
        final Serializable outcome = (Serializable) this.this$0.syncHubWatchlist(null, this);
        // If the call suspended again, the marker is returned unchanged so the caller stays
        // suspended too. Otherwise the outcome is wrapped by Results.box.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return Results.box(outcome);
    }
}
