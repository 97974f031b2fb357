/*
 * Maps a numbered settings row to its action on SettingsActivity, run when invoke() is called,
 * with every path returning Unit. An action either starts another screen, opens a legal or Hub
 * page, saves credentials with a follow-up function passed to saveCredentials, changes which
 * credential fields are shown, queues a catalog refresh, or opens a confirmation dialog. The Hub
 * account deletion row only builds and shows its dialog; the confirm logic lives in
 * DeleteDialogShowListener and DeleteConfirmClickListener.
 */
package app.settings.actions;

import app.ai.sync.DialogActionListener;
import app.hub.HubUrls;
import app.notes.draft.NoteMapFunction;
import app.catalog.CatalogRefresher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import ui.Widgets;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.admin.AdminDashboardActivity;
import com.example.aiiptvviewer.ui.ai.AiModesActivity;
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity;
import com.example.aiiptvviewer.ui.clean.CleanCatalogActivity;
import com.example.aiiptvviewer.ui.insights.CatalogInsightsActivity;
import com.example.aiiptvviewer.ui.legal.LegalPoliciesActivity;
import com.example.aiiptvviewer.ui.live.LiveGuideActivity;
import com.example.aiiptvviewer.ui.profiles.ProfilesActivity;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;
import com.example.aiiptvviewer.ui.sources.FreeSourcesActivity;
import com.example.aiiptvviewer.ui.web.AndroidWebServerActivity;

public final class SettingsRowAction implements Function0 {
    /**
     * Selects the case in invoke(). Values 0 to 28 each have their own case, and any other value,
     * including negatives, falls to the default Trakt toggle.
     */
    public final int action;
    public final SettingsActivity activity;

    public SettingsRowAction(final SettingsActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                final int zero = SettingsActivity.zero;
                // The only save here with the first flag true and scope ALL. Every other save in
                // this class passes false with HUB.
                this.activity.saveCredentials(true, CredentialScope.ALL, new NoteMapFunction(11));
                return Unit.INSTANCE;
            }
            case 1: {
                final int zero2 = SettingsActivity.zero;
                // Cases 1 to 4 differ only in the key handed to openLegalDocument.
                this.activity.openLegalDocument("privacy");
                return Unit.INSTANCE;
            }
            case 2: {
                final int zero3 = SettingsActivity.zero;
                this.activity.openLegalDocument("copyright");
                return Unit.INSTANCE;
            }
            case 3: {
                final int zero4 = SettingsActivity.zero;
                this.activity.openLegalDocument("terms");
                return Unit.INSTANCE;
            }
            case 4: {
                final int zero5 = SettingsActivity.zero;
                this.activity.openLegalDocument("support");
                return Unit.INSTANCE;
            }
            case 5: {
                final int zero6 = SettingsActivity.zero;
                final String string = this.activity.getString(2131886142);
                // Opens the Hub's account/delete page with a title from a string resource and a
                // fixed explanatory text. Unlike case 6, it does not read stored Hub credentials.
                this.activity.openHubPage("account/delete", string, "You can permanently delete the connected AIIPTV Hub account and account-linked data from the public deletion form or from Settings when the Hub is connected. The Hub may retain limited operational records without the account identity when required for security or moderation. Clear local app data separately if you also want to remove this device's local cache and settings.");
                return Unit.INSTANCE;
            }
            case 6: {
                final int zero7 = SettingsActivity.zero;
                // Only the Hub scope is read. If readCredentials returns null, the row does
                // nothing at all, not even a status message.
                final IptvCredentials credentials = this.activity.readCredentials(CredentialScope.HUB);
                if (credentials != null) {
                    final String syncServerUrl = credentials.getSyncServerUrl();
                    final String syncServerToken = credentials.getSyncServerToken();
                    // A token, or else a username and password pair, counts as signed in
                    boolean b;
                    // A blank token counts as absent. For example, token "  " with username "tv"
                    // and password "pw" still succeeds through the username branch, while username
                    // "tv" with a blank password does not.
                    if (syncServerToken != null && !StringsKt.isBlank(syncServerToken)) {
                        b = true;
                    } else {
                        final String syncServerUsername = credentials.getSyncServerUsername();
                        if (syncServerUsername != null && !StringsKt.isBlank(syncServerUsername)) {
                            final String syncServerPassword = credentials.getSyncServerPassword();
                            b = (syncServerPassword != null && !StringsKt.isBlank(syncServerPassword));
                        } else {
                            b = false;
                        }
                    }
                    // Deletion is offered only for an HTTPS Hub URL combined with usable
                    // credentials. Otherwise a status message asks the user to connect first.
                    if (HubUrls.INSTANCE.isHttpsUrl(syncServerUrl) && b) {
                        final SettingsActivity activity = this.activity;
                        final EditText editText = new EditText(activity);
                        editText.setHint("Type DELETE exactly");
                        editText.setInputType(1);
                        editText.setSingleLine(true);
                        Widgets.styleInput(editText);
                        // Input type is set again after styleInput, so the final type is plain
                        // text (1, TYPE_CLASS_TEXT) whatever styleInput changed.
                        editText.setInputType(1);
                        // The positive button gets a null listener here. Its real click handling
                        // is attached in onShow, and that handler does not dismiss the dialog on a
                        // wrong entry.
                        final AlertDialog create = new AlertDialog.Builder(activity)
                                .setTitle("Delete connected Hub account?")
                                .setMessage("This permanently removes the authenticated Hub account and account-linked data. This cannot be undone.")
                                .setView(editText)
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton("Delete account", null)
                                .create();
                        // The show listener is set before show() so that it fires for this
                        // showing.
                        create.setOnShowListener(new DeleteDialogShowListener(create, editText, this.activity, credentials));
                        create.show();
                    } else {
                        this.activity.setStatusMessage("Connect this TV to the AIIPTV Hub before deleting the connected account.");
                    }
                }
                return Unit.INSTANCE;
            }
            case 7: {
                final int zero8 = SettingsActivity.zero;
                // Cases 7 to 11 and 18 to 22 only start another screen with an explicit Intent. No
                // result comes back from that screen.
                this.activity.startActivity(new Intent(this.activity, FreeSourcesActivity.class));
                return Unit.INSTANCE;
            }
            case 8: {
                final int zero9 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, LegalPoliciesActivity.class));
                return Unit.INSTANCE;
            }
            case 9: {
                final int zero10 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, ProfilesActivity.class));
                return Unit.INSTANCE;
            }
            case 10: {
                final int zero11 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, CategoryManagementActivity.class));
                return Unit.INSTANCE;
            }
            case 11: {
                final int zero12 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, AndroidWebServerActivity.class));
                return Unit.INSTANCE;
            }
            case 12: {
                final int zero13 = SettingsActivity.zero;
                // The status text reports only that the refresh was queued, not that it finished.
                CatalogRefresher.enqueueRefresh(this.activity);
                this.activity.setStatusMessage("Catalog refresh queued.");
                return Unit.INSTANCE;
            }
            case 13: {
                final int zero14 = SettingsActivity.zero;
                // The Hub saves differ only in the SettingsPanelBuilder number passed as the
                // follow-up. Cases 13 and 23 are identical, as are cases 17 and 25.
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 7));
                return Unit.INSTANCE;
            }
            case 14: {
                final int zero15 = SettingsActivity.zero;
                this.activity.checkHubConnection(null);
                return Unit.INSTANCE;
            }
            case 15: {
                // Flips the activity's current hubCredentialsRevealed value, so two presses
                // restore the original visibility.
                this.activity.setHubFieldsRevealed(!this.activity.hubCredentialsRevealed);
                return Unit.INSTANCE;
            }
            case 16: {
                final int zero16 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 5));
                return Unit.INSTANCE;
            }
            case 17: {
                final int zero17 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 6));
                return Unit.INSTANCE;
            }
            case 18: {
                final int zero18 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, CleanCatalogActivity.class));
                return Unit.INSTANCE;
            }
            case 19: {
                final int zero19 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, CatalogInsightsActivity.class));
                return Unit.INSTANCE;
            }
            case 20: {
                final int zero20 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, LiveGuideActivity.class));
                return Unit.INSTANCE;
            }
            case 21: {
                final int zero21 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, AiModesActivity.class));
                return Unit.INSTANCE;
            }
            case 22: {
                final int zero22 = SettingsActivity.zero;
                this.activity.startActivity(new Intent(this.activity, AdminDashboardActivity.class));
                return Unit.INSTANCE;
            }
            case 23: {
                final int zero23 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 7));
                return Unit.INSTANCE;
            }
            case 24: {
                final int zero24 = SettingsActivity.zero;
                // Unlike the toggles in case 15 and the default, this forces both Hub and Trakt
                // fields visible and never hides them.
                this.activity.setHubFieldsRevealed(true);
                this.activity.setTraktFieldsRevealed(true);
                this.activity.setStatusMessage("Advanced credential fields are visible in Hub and Accounts.");
                return Unit.INSTANCE;
            }
            case 25: {
                final int zero25 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 6));
                return Unit.INSTANCE;
            }
            case 26: {
                final int zero26 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 3));
                return Unit.INSTANCE;
            }
            case 27: {
                final int zero27 = SettingsActivity.zero;
                this.activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(this.activity, 8));
                return Unit.INSTANCE;
            }
            case 28: {
                final int zero28 = SettingsActivity.zero;
                // Cancel does nothing. Only Unlink runs DialogActionListener, built with the
                // activity and 3.
                new AlertDialog.Builder(this.activity)
                        .setTitle("Unlink TMDb account?")
                        .setMessage("This removes the personal TMDb connection from the Hub. Public metadata can still work afterward.")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton("Unlink", new DialogActionListener(this.activity, 3))
                        .show();
                return Unit.INSTANCE;
            }
            default: {
                // Toggles Trakt field visibility from the activity's current
                // traktCredentialsRevealed value.
                this.activity.setTraktFieldsRevealed(!this.activity.traktCredentialsRevealed);
                return Unit.INSTANCE;
            }
        }
    }
}
