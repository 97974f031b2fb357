package app.ai.sync;

import android.content.DialogInterface;
import android.widget.EditText;

import app.browse.BrowseFilters;
import app.prefs.PreferencesStore;
import app.ui.EditTextKt;

public final class SaveFiltersClickListener implements DialogInterface.OnClickListener {
    public final LibraryFragment viewModel;
    public final EditText nameInput;
    public final B4.m_2 filterHolder;
    public final EditText minInput;
    public final EditText maxInput;
    public final EditText ratingInput;

    public SaveFiltersClickListener(LibraryFragment libraryFragment, EditText editText, B4.m_2 holder, EditText editText2, EditText editText3, EditText editText4) {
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
        // searchQuery and filters change before any store check, so a missing browsePreferences or
        // profileStore leaves them changed in memory.
        libraryFragment.searchQuery = EditTextKt.readText(this.nameInput);
        B4.m_2 holder = this.filterHolder;
        // The three text fields are parsed and merged into the held filters, and the result is
        // normalized before being stored.
        BrowseFilters browseFiltersNormalized = BrowseFilters.copy$default((BrowseFilters) holder.q,
                I4.p_2.P(this.minInput.getText().toString()), I4.q_2.Q(this.maxInput.getText().toString()),
                I4.q_2.Q(this.ratingInput.getText().toString()), null, false, null, null, null, null, null, 1016).normalized();
        holder.q = browseFiltersNormalized;
        // The same normalized object goes to holder and fragment. saveFilters reads
        // libraryFragment.filters, so the assignment must come first.
        libraryFragment.filters = browseFiltersNormalized;
        PreferencesStore preferencesStore = libraryFragment.browsePreferences;
        if (preferencesStore == null) {
            B4.i_2.h("browsePreferences");
            throw null;
        }
        PreferencesStore preferencesStore2 = libraryFragment.profileStore;
        if (preferencesStore2 == null) {
            B4.i_2.h("profileStore");
            throw null;
        }
        preferencesStore.saveFilters(preferencesStore2.getCurrentProfile().getId(), libraryFragment.filters);
        // Reload happens only after the filters are saved for the current profile.
        libraryFragment.restartLoading();
    }
}
