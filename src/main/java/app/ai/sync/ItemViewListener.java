/*
 * Leanback listener for the library grid that opens details on click and saves the focused
 * position on selection. Both callbacks ignore cards of type ACTION and anything that is not an
 * IptvItem. The saved position is keyed by profile id, browse mode and category, so each
 * combination keeps its own place.
 */
package app.ai.sync;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.prefs.PreferencesStore;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.details.DetailsActivity;

import java.io.Serializable;

public final class ItemViewListener implements OnItemViewClickedListener, OnItemViewSelectedListener {
    public final LibraryFragment viewModel;

    public ItemViewListener(LibraryFragment libraryFragment) {
        this.viewModel = libraryFragment;
    }

    // Opens the details screen for a clicked item.
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (obj instanceof IptvItem && ((IptvItem) obj).getContentType() != ContentType.ACTION) {
            androidx.fragment.app.Fragment fragment = this.viewModel;
            Intent intent = new Intent(fragment.requireContext(), DetailsActivity.class);
            // The whole item goes into the intent as a Serializable under "iptvItem".
            intent.putExtra("iptvItem", (Serializable) obj);
            fragment.startActivity(intent, null);
        }
    }

    // Remembers the position of the selected item for the current profile, mode and category.
    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (obj instanceof IptvItem && ((IptvItem) obj).getContentType() != ContentType.ACTION) {
            LibraryFragment libraryFragment = this.viewModel;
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
            String id = preferencesStore2.getCurrentProfile().getId();
            String mode = libraryFragment.mode;
            if (mode == null) {
                // A null mode is stored as an empty string so the key can still be built.
                mode = "";
            }
            String category = libraryFragment.currentCategoryKey();
            ArrayObjectAdapter adapter = libraryFragment.mAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            // indexOf returns -1 when the item is not in the adapter; that case is stored as
            // position 0.
            int position = adapter.indexOf(obj);
            if (position < 0) {
                position = 0;
            }
            // apply writes the preference in the background, so selection changes do not block on
            // disk.
            preferencesStore.prefs.edit().putInt(PreferencesStore.selectionKey(id, mode, category), position).apply();
        }
    }
}
