/*
 * Wires up the community terms dialog once it is shown, when its positive button exists. It
 * matches the button's enabled state to the acknowledgement checkbox and keeps them matched
 * through CheckChangeListener in mode 0. It also replaces the button's click handling with
 * TermsAcceptClickListener, passing along everything needed to save the acknowledgement and then
 * run onAccepted. Focus moves to the checkbox so it can be ticked first.
 */
package app.social;

import kotlin.jvm.functions.Function0;
import app.hub.SocialApiClient;
import app.prefs.PreferencesStore;
import androidx.fragment.app.FragmentActivity;
import app.sync2.SyncConnection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.SocialTerms;

public final class TermsDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final CheckBox checkBox;
    public final TextView statusText;
    public final FragmentActivity activity;
    public final SyncConnection connection;
    public final SocialApiClient apiClient;
    public final SocialTerms terms;
    public final PreferencesStore preferences;
    public final Function0 onAccepted;

    public TermsDialogShowListener(AlertDialog alertDialog, CheckBox checkBox, TextView textView, FragmentActivity baseActivity, SyncConnection syncConnection, SocialApiClient socialApiClient, SocialTerms socialTerms, PreferencesStore preferencesStore, Function0 supplier) {
        this.dialog = alertDialog;
        this.checkBox = checkBox;
        this.statusText = textView;
        this.activity = baseActivity;
        this.connection = syncConnection;
        this.apiClient = socialApiClient;
        this.terms = socialTerms;
        this.preferences = preferencesStore;
        this.onAccepted = supplier;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // An AlertDialog's buttons are only available once it is shown, which is why this wiring
        // runs in onShow rather than when the dialog is built.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        CheckBox box = this.checkBox;
        // The accept button is only usable while the acknowledgement box is ticked
        button.setEnabled(box.isChecked());
        // Mode 0 is the branch that copies the checked state onto the button's enabled state.
        box.setOnCheckedChangeListener(new CheckChangeListener(button, 0));
        // Setting the listener on the Button itself bypasses the dialog's own handler, so a click
        // no longer dismisses the dialog automatically.
        button.setOnClickListener(new TermsAcceptClickListener(box, button, this.statusText, this.activity, this.connection, this.apiClient, this.terms, this.preferences, alertDialog, this.onAccepted));
        box.requestFocus();
    }
}
