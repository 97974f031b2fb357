/*
 * Handles a press of the confirm button in the Hub account deletion dialog. The typed text is
 * checked, and only an exact DELETE starts the deletion coroutine. DeleteDialogShowListener
 * supplies the dialog, its button, its input, the activity and the credentials, and they are
 * passed on to DeleteHubAccountJob, which carries out the rest of the deletion.
 */
package app.settings.actions;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;

public final class DeleteConfirmClickListener implements View.OnClickListener {
    public final EditText input;
    public final Button button;
    public final SettingsActivity activity;
    public final IptvCredentials credentials;
    public final AlertDialog dialog;

    public DeleteConfirmClickListener(final EditText input, final Button button, final SettingsActivity activity, final IptvCredentials credentials, final AlertDialog dialog) {
        this.input = input;
        this.button = button;
        this.activity = activity;
        this.credentials = credentials;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        final int zero = SettingsActivity.zero;
        final EditText input = this.input;
        // Leading and trailing spaces are dropped but case is kept, so "  DELETE " passes while
        // "delete" or "Delete" fails.
        if (StringsKt.equals(StringsKt.trim((CharSequence) input.getText().toString()).toString(), "DELETE", false)) {
            final Button button = this.button;
            // Button and input are disabled before the job starts, so a second press cannot launch
            // another deletion while the first runs. This method never dismisses the dialog
            // itself; it hands the dialog to the job.
            button.setEnabled(false);
            input.setEnabled(false);
            final SettingsActivity activity = this.activity;
            activity.setBusy("Deleting Hub account\u2026", true);
            BuildersKt.launch(activity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new DeleteHubAccountJob(this.credentials, activity, this.dialog, button, input));
        } else {
            // On a mismatch nothing is disabled and the dialog stays open, with the error shown on
            // the field and focus returned to it.
            input.setError("Type DELETE to confirm");
            input.requestFocus();
        }
    }
}
