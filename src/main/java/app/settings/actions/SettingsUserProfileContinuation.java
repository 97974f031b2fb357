/*
 * Holds the suspension state for SettingsActivity.resolveServerProfileId, so resuming re-enters
 * that method with this same object in place of the four arguments.
 */
package app.settings.actions;

import app.prefs.PreferencesStore;
import com.example.aiiptvviewer.data.model.UserProfile;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettingsUserProfileContinuation extends ContinuationImpl {
    public PreferencesStore L$0;
    public UserProfile L$1;
    public String L$2;
    public String L$3;
    public Object result;
    public int label;
    public final SettingsActivity this$0;

    public SettingsUserProfileContinuation(final SettingsActivity this$0, final ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit on label marks this call as a resumption. The method's result is returned
        // as is, including the suspension marker, with no wrapping.
        this.label |= Integer.MIN_VALUE;
        final int zero = SettingsActivity.zero;
        return this.this$0.resolveServerProfileId(null, null, null, null, this);
    }
}
