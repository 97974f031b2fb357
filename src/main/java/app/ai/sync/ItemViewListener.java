package app.ai.sync;

import android.content.Intent;

import androidx.leanback.widget.D0_2;
import androidx.leanback.widget.O0_2;
import androidx.leanback.widget.s_2;
import androidx.leanback.widget.t0_2;

import app.prefs.PreferencesStore;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.details.DetailsActivity;

import java.io.Serializable;

public final class ItemViewListener implements t0_2, s_2 {
    public final LibraryFragment viewModel;

    public ItemViewListener(LibraryFragment libraryFragment) {
        this.viewModel = libraryFragment;
    }

    // Opens the details screen for a clicked item.
    @Override
    public void f(D0_2 itemViewHolder, Object obj, O0_2 rowViewHolder, Object row) {
        // ACTION items, such as the entries GroupingFragment builds, open nothing.
        if (obj instanceof IptvItem && ((IptvItem) obj).getContentType() != ContentType.ACTION) {
            d0.y_2 fragment = this.viewModel;
            Intent intent = new Intent(fragment.N(), DetailsActivity.class);
            intent.putExtra("iptvItem", (Serializable) obj);
            fragment.R(intent, null);
        }
    }

    // Remembers the position of the selected item for the current profile, mode and category.
    @Override
    public void g(D0_2 itemViewHolder, Object obj, O0_2 rowViewHolder, Object row) {
        // ACTION items leave the saved position unchanged.
        if (obj instanceof IptvItem && ((IptvItem) obj).getContentType() != ContentType.ACTION) {
            LibraryFragment libraryFragment = this.viewModel;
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
            String id = preferencesStore2.getCurrentProfile().getId();
            String mode = libraryFragment.mode;
            // A null mode is saved under an empty mode key.
            if (mode == null) {
                mode = "";
            }
            String category = libraryFragment.currentCategoryKey();
            androidx.leanback.widget.f adapter = libraryFragment.mAdapter;
            if (adapter == null) {
                B4.i_2.h("mAdapter");
                throw null;
            }
            // An item not found in the adapter is saved as position 0.
            int position = adapter.c.indexOf(obj);
            if (position < 0) {
                position = 0;
            }
            // apply() updates memory at once and writes to disk in the background.
            preferencesStore.prefs.edit().putInt(PreferencesStore.selectionKey(id, mode, category), position).apply();
        }
    }
}
