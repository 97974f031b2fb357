/*
 * Dialog confirm handler that reads the filter form and stores the result as the fragment's active
 * filters. It then saves those filters for the current profile and reloads the list.
 */
package app.ai.sync;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;

import android.content.DialogInterface;
import android.widget.EditText;

import app.browse.BrowseFilters;
import app.prefs.PreferencesStore;

public final class SaveFiltersClickListener implements DialogInterface.OnClickListener {
    public final LibraryFragment viewModel;
    public final EditText nameInput;
    public final Ref.ObjectRef filterHolder;
    public final EditText minInput;
    public final EditText maxInput;
    public final EditText ratingInput;

    public SaveFiltersClickListener(LibraryFragment libraryFragment, EditText editText, Ref.ObjectRef holder, EditText editText2, EditText editText3, EditText editText4) {
        this.viewModel = libraryFragment;
        this.nameInput = editText;
        this.filterHolder = holder;
        this.minInput = editText2;
        this.maxInput = editText3;
        this.ratingInput = editText4;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LibraryFragment libraryFragment = this.viewModel;
        // The name field becomes the search query as typed, including an empty string.
        libraryFragment.searchQuery = this.nameInput.getText().toString();
        Ref.ObjectRef holder = this.filterHolder;
        // Each number field is parsed leniently, so empty or non-numeric text becomes null; for
        // example, "7.5" gives 7.5 for the minimum while "abc" gives null. The minimum is parsed
        // as a double and the maximum and rating as integers, and normalized runs on the copy
        // before it is stored.
        BrowseFilters browseFiltersNormalized = BrowseFilters.copy((BrowseFilters) holder.element,
                StringsKt.toDoubleOrNull(this.minInput.getText().toString()), StringsKt.toIntOrNull(this.maxInput.getText().toString()),
                StringsKt.toIntOrNull(this.ratingInput.getText().toString()), null, false, null, null, null, null, null, 1016).normalized();
        // The holder and the fragment receive the same normalized object, so everything sharing
        // the holder agrees with the fragment.
        holder.element = browseFiltersNormalized;
        libraryFragment.filters = browseFiltersNormalized;
        PreferencesStore preferencesStore = libraryFragment.browsePreferences;
        if (preferencesStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("browsePreferences");
            throw null;
        }
        PreferencesStore preferencesStore2 = libraryFragment.profileStore;
        if (preferencesStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
            throw null;
        }
        // Saving reads libraryFragment.filters after the assignment above, so the stored value is
        // the normalized one.
        preferencesStore.saveFilters(preferencesStore2.getCurrentProfile().getId(), libraryFragment.filters);
        // The reload comes last so it picks up the new query and filters.
        libraryFragment.restartLoading();
    }
}
