/*
 * Dialog click handler shared by two different dialogs: kind picks the branch, and the four Object
 * fields are cast differently in each branch. Kind 0 commits a genre selection into a shared
 * filters holder and refreshes a label. Any other kind first checks that every checkbox in a list
 * is ticked, then records the user's terms acceptance for the given provider and account and runs
 * a callback. The caller must pass objects of the types the chosen branch casts to, or the click
 * fails with a ClassCastException.
 */
package app.ai.sync;

import app.browse.BrowseFilters;
import app.prefs.PreferencesStore;
import kotlin.jvm.functions.Function0;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CompliancePrefsClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects the genre branch; any other value selects the compliance branch.
     */
    public final int kind;
    /**
     * For kind 0 this is a Ref holding BrowseFilters; for other kinds it is a list of CheckBox.
     */
    public final Object state;
    /**
     * For kind 0 this is the chosen genre Set; for other kinds it is the SettingsActivity.
     */
    public final Object host;
    /**
     * For kind 0 this is the TextView to relabel; for other kinds it is the IptvCredentials being
     * accepted.
     */
    public final Object credentials;
    /**
     * A Function0 that runs after acceptance is saved; kind 0 ignores it.
     */
    public final Object callback;

    public CompliancePrefsClickListener(Object state, Object host, Object credentials, Object callback, int kind) {
        this.kind = kind;
        this.state = state;
        this.host = host;
        this.credentials = credentials;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object callback = this.callback;
        Object credentials = this.credentials;
        Object host = this.host;
        Object state = this.state;
        switch (this.kind) {
            case 0:
                {
                    Ref.ObjectRef filtersRef = (Ref.ObjectRef) state;
                    BrowseFilters current = (BrowseFilters) filtersRef.element;
                    Set newGenres = (Set) host;
                    // The holder gets a new filters object copied from the current one with the
                    // chosen genre set passed in; the old object is not mutated.
                    filtersRef.element = BrowseFilters.copy(current, null, null, null, newGenres, false, null, null,
                            null, null, null, 1015);
                    String text = "Genres: ".concat(LibraryFragment.formatSelectedGenres(newGenres));
                    ((TextView) credentials).setText(text);
                    return;
                }
            default:
                {
                    int flag = SettingsActivity.zero;
                    List boxes = (List) state;
                    boolean empty = boxes.isEmpty();
                    SettingsActivity activity = (SettingsActivity) host;
                    // Leaving this block by break means no unchecked box was found. An empty list
                    // skips the scan entirely, so acceptance is still saved.
                    checks: {
                        if (!empty) {
                            Iterator iterator = boxes.iterator();
                            do {
                                if (!iterator.hasNext()) {
                                    break checks;
                                }
                            } while (((CheckBox) iterator.next()).isChecked());
                            String string = activity.getString(2131886215);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            activity.showMessage(string);
                            return;
                        }
                    }
                    Intrinsics.checkNotNullParameter(activity, "context");
                    // Mode 0 opens the app-private iptv_compliance preferences.
                    SharedPreferences prefs = activity.getApplicationContext()
                            .getSharedPreferences("iptv_compliance", 0);
                    IptvCredentials request = (IptvCredentials) credentials;
                    String providerUrl = request.getServerUrl();
                    String username = request.getUsername();
                    Intrinsics.checkNotNullParameter(providerUrl, "providerUrl");
                    // Stores the acceptance time under acceptedKey(providerUrl, username) together
                    // with the terms version string; apply writes to disk asynchronously.
                    prefs.edit().putLong(PreferencesStore.acceptedKey(providerUrl, username), System.currentTimeMillis())
                            .putString("terms_version", "iptv-user-authorized-v1").apply();
                    // The dialog is dismissed before the callback runs, so whatever the callback
                    // starts happens with the dialog already closed.
                    dialog.dismiss();
                    ((Function0) callback).invoke();
                    return;
                }
        }
    }
}
