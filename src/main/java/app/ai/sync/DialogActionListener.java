/*
 * Confirmation-dialog handler where kind selects one of four actions on the target object. Kind 0
 * clears a library's search and filters, saves empty filters for the current profile and reloads.
 * Kind 1 re-enables all categories: for movies, series and live it deletes the stored category
 * choices, then clears the catalog store and closes the screen. Kind 2 signs out but keeps the
 * stored user id. Any other kind saves settings credentials for the HUB scope. The target must be
 * the type the chosen branch casts it to.
 */
package app.ai.sync;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.browse.BrowseFilters;
import app.browse.CatalogStore;
import app.browse.CategorySyncStore;
import app.home.MainFragment;
import app.prefs.PreferencesStore;
import app.settings.actions.CredentialScope;
import app.settings.actions.SettingsPanelBuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity;
import com.example.aiiptvviewer.ui.login.LoginActivity;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * 0 is the library reset, 1 the category reset, 2 sign-out; any other value is the settings
     * save.
     */
    public final int kind;
    public final Object target;

    public DialogActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                {
                    LibraryFragment library = (LibraryFragment) target;
                    // The in-memory query and filters are reset before the saved copy, so
                    // restartLoading runs with the empty state.
                    library.searchQuery = "";
                    library.filters = new BrowseFilters();
                    PreferencesStore browsePreferences = library.browsePreferences;
                    if (browsePreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("browsePreferences");
                        throw null;
                    }
                    PreferencesStore profileStore = library.profileStore;
                    if (profileStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                        throw null;
                    }
                    // Saved filters are stored per profile, so only the current profile's filters
                    // are replaced with empty ones.
                    String id = profileStore.getCurrentProfile().getId();
                    Intrinsics.checkNotNullParameter(id, "profileId");
                    browsePreferences.saveFilters(id, new BrowseFilters());
                    library.restartLoading();
                    return;
                }
            case 1:
                {
                    int flag = CategoryManagementActivity.ZERO_VALUE;
                    Iterable types = CollectionsKt.listOf(new ContentType[]{ContentType.MOVIE, ContentType.SERIES,
                            ContentType.LIVE});
                    CategoryManagementActivity activity = (CategoryManagementActivity) target;
                    CategorySyncStore categoryStore = activity.categorySyncStore;
                    if (categoryStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categorySyncStore");
                        throw null;
                    }
                    // For each content type, this removes its configured flag, stamps "version"
                    // with the current time, and removes every key prefixed with the type name and
                    // a colon, such as "MOVIE:..." for movies.
                    for (ContentType type : (Iterable<ContentType>) types) {
                        Intrinsics.checkNotNullParameter(type, "contentType");
                        SharedPreferences prefs = categoryStore.prefs;
                        SharedPreferences.Editor editor = prefs.edit().remove(CategorySyncStore.configuredKey(type))
                                .putLong("version", System.currentTimeMillis());
                        Iterable keys = prefs.getAll().keySet();
                        ArrayList matching = new ArrayList<>();
                        // Collect every per-category key stored for this content type
                        for (Object key : keys) {
                            String name = (String) key;
                            Intrinsics.checkNotNull(name);
                            // The prefix match is case-sensitive (ignoreCase is false), so
                            // "SERIES:" does not match a key starting "series:".
                            if (StringsKt.startsWith(name, type.name() + ":", false)) {
                                matching.add(key);
                            }
                        }
                        // Matching keys are removed through the same editor as the configured
                        // flag, so all of one type's removals land in a single apply.
                        for (String key : (ArrayList<String>) matching) {
                            editor.remove(key);
                        }
                        // One apply per type, so the three types are committed as three separate
                        // edits.
                        editor.apply();
                    }
                    CatalogStore categoryPreferences = activity.catalogStore;
                    if (categoryPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                        throw null;
                    }
                    // The catalog store is cleared as well, after all three types are done.
                    categoryPreferences.clear2();
                    // Duration 0 is Toast.LENGTH_SHORT; the activity finishes right after showing
                    // it.
                    Toast.makeText(activity, "All categories enabled.", 0).show();
                    activity.finish();
                    return;
                }
            case 2:
                {
                    MainFragment home = (MainFragment) target;
                    PreferencesStore credentialStore = home.credentialStore;
                    if (credentialStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
                        throw null;
                    }
                    String userId = credentialStore.userId();
                    // userId is read before clear and written back in the same edit, so it is the
                    // only value that survives sign-out.
                    credentialStore.prefs.edit().clear().putString("userId", userId).apply();
                    Context context = home.requireContext();
                    // Opens the login screen, then finishes the host activity so it is removed
                    // from the back stack.
                    home.startActivity(new Intent(context, LoginActivity.class), null);
                    home.requireActivity().finish();
                    return;
                }
            default:
                {
                    int flag = SettingsActivity.zero;
                    SettingsActivity activity = (SettingsActivity) target;
                    // Passes false, the HUB scope and a SettingsPanelBuilder bound to this same
                    // activity to saveCredentials.
                    activity.saveCredentials(false, CredentialScope.HUB, new SettingsPanelBuilder(activity, 9));
                    return;
                }
        }
    }
}
