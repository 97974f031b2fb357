/*
 * Wires the Hub deletion dialog once it is on screen. The positive button gets a
 * DeleteConfirmClickListener carrying the same dialog, input, activity and credentials, and focus
 * moves to the text field. SettingsRowAction registers this listener before it calls show().
 */
package app.settings.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;

public final class DeleteDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final SettingsActivity activity;
    public final IptvCredentials credentials;

    public DeleteDialogShowListener(final AlertDialog dialog, final EditText input, final SettingsActivity activity, final IptvCredentials credentials) {
        this.dialog = dialog;
        this.input = input;
        this.activity = activity;
        this.credentials = credentials;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        final int zero = SettingsActivity.zero;
        final AlertDialog dialog = this.dialog;
        // Replaces the positive button's default dismiss with the confirmation check
        final Button positiveButton = dialog.getButton(-1);
        // Passing positiveButton itself lets the confirm listener disable this very button while
        // the deletion runs.
        positiveButton.setOnClickListener(new DeleteConfirmClickListener(this.input, positiveButton, this.activity, this.credentials, dialog));
        // Focus goes to the field so the user can type DELETE straight away.
        this.input.requestFocus();
    }
}
