/*
 * Runs one of three actions from the settings status area, picked by action. Value 0 opens the
 * free sources screen. Value 1 saves IPTV credentials with the first flag false and chains
 * SettingsPanelBuilder 4. Any other value shows the current status message in a dialog. Every path
 * returns Unit.
 */
package app.settings.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.aiiptvviewer.ui.settings.SettingsActivity;
import com.example.aiiptvviewer.ui.sources.FreeSourcesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class SettingsStatusAction implements Function0 {
    public final int action;
    public final SettingsActivity activity;

    public SettingsStatusAction(final SettingsActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                final int zero = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, FreeSourcesActivity.class));
                return Unit.INSTANCE;
            }
            case 1: {
                final int zero2 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.IPTV, new SettingsPanelBuilder(this.activity, 4));
                return Unit.INSTANCE;
            }
            default: {
                // Shows the current status message in a selectable, scrollable dialog
                final TextView messageView = this.activity.messageView;
                final CharSequence text = messageView.getText();
                String message;
                // A null text becomes an empty string, and the blank check below then skips the
                // dialog, so an empty, null or whitespace-only message shows nothing.
                if (text != null) {
                    message = text.toString();
                } else {
                    message = null;
                }
                if (message == null) {
                    message = "";
                }
                if (!StringsKt.isBlank(message)) {
                    final TextView textView = new TextView(this.activity);
                    textView.setText(message);
                    textView.setTextColor(ContextCompat.getColor(this.activity, 2131100539));
                    textView.setTextSize(16.0f);
                    textView.setTextIsSelectable(true);
                    // Four dp of side padding is converted to pixels by screen density and
                    // truncated by the int cast. Density 2.0 gives 8 px and density 1.5 gives 6 px
                    // on each side.
                    final float n = 4;
                    textView.setPadding((int) (this.activity.getResources().getDisplayMetrics().density * n), 0, (int) (n * this.activity.getResources().getDisplayMetrics().density), 0);
                    final ScrollView scrollView = new ScrollView(this.activity);
                    scrollView.setFillViewport(true);
                    // The text matches the scroll view's width and wraps its height, so a long
                    // message scrolls inside the dialog rather than stretching it. Selectable text
                    // lets the user copy it.
                    scrollView.addView(textView, new ViewGroup.LayoutParams(-1, -2));
                    new AlertDialog.Builder(this.activity)
                            .setTitle("Status details")
                            .setView(scrollView)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
