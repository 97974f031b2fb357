/*
 * Defers a credential save. The flag, credential scope and callback are captured at construction,
 * and each invoke() passes them to SettingsActivity.saveCredentials and returns Unit, so the save
 * can be handed around and run later as a no-argument function.
 */
package app.settings.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.example.aiiptvviewer.ui.settings.SettingsActivity;

public final class SettingsDeferredCall implements Function0 {
    public final SettingsActivity activity;
    public final boolean validate;
    public final CredentialScope scope;
    public final Function1 onSaved;

    public SettingsDeferredCall(SettingsActivity activity, boolean validate, CredentialScope scope, Function1 onSaved) {
        this.activity = activity;
        this.validate = validate;
        this.scope = scope;
        this.onSaved = onSaved;
    }

    @Override
    public final Object invoke() {
        int i = SettingsActivity.zero;
        CredentialScope scope = this.scope;
        Function1 onSaved = this.onSaved;
        this.activity.saveCredentials(this.validate, scope, onSaved);
        return Unit.INSTANCE;
    }
}
