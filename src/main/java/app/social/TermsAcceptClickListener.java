/*
 * Handles the accept button of the community terms dialog. A click does nothing unless the
 * acknowledgement box is ticked. Otherwise it locks the button and the box, shows a saving message
 * and launches AcknowledgeTermsTask in the activity's lifecycle scope with every collaborator it
 * was built with, including the dialog, the onAccepted callback and the three views. Nothing here
 * re-enables the views. TermsDialogShowListener installs this in place of the dialog's own
 * positive-button handling, so a click does not close the dialog by itself.
 */
package app.social;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;
import app.hub.SocialApiClient;
import app.prefs.PreferencesStore;
import androidx.fragment.app.FragmentActivity;
import app.sync2.SyncConnection;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.SocialTerms;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

public final class TermsAcceptClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final Button acceptButton;
    public final TextView statusText;
    public final FragmentActivity activity;
    public final SyncConnection connection;
    public final SocialApiClient apiClient;
    public final SocialTerms terms;
    public final PreferencesStore preferences;
    public final AlertDialog dialog;
    public final Function0 onAccepted;

    public TermsAcceptClickListener(CheckBox checkBox, Button button, TextView textView, FragmentActivity baseActivity, SyncConnection syncConnection, SocialApiClient socialApiClient, SocialTerms socialTerms, PreferencesStore preferencesStore, AlertDialog alertDialog, Function0 supplier) {
        this.checkBox = checkBox;
        this.acceptButton = button;
        this.statusText = textView;
        this.activity = baseActivity;
        this.connection = syncConnection;
        this.apiClient = socialApiClient;
        this.terms = socialTerms;
        this.preferences = preferencesStore;
        this.dialog = alertDialog;
        this.onAccepted = supplier;
    }

    @Override
    public final void onClick(View view) {
        CheckBox box = this.checkBox;
        // An unticked click is silently ignored; CheckChangeListener normally keeps the button
        // disabled in that state anyway.
        if (box.isChecked()) {
            Button button = this.acceptButton;
            // Disabling both first stops a second tap from launching a duplicate save while the
            // first is pending.
            button.setEnabled(false);
            box.setEnabled(false);
            TextView status = this.statusText;
            status.setText("Saving your acknowledgement\u2026");
            FragmentActivity baseActivity = this.activity;
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(baseActivity);
            // The lifecycle scope ties the save to the activity, so it is cancelled if the
            // activity is destroyed mid-request.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AcknowledgeTermsTask(this.connection, this.apiClient, this.terms, this.preferences, this.dialog, baseActivity, this.onAccepted, box, button, status));
        }
    }
}
