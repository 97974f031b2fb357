package app.ai.sync;

import android.content.Intent;
import android.widget.Toast;

import app.browse.CatalogStore;
import app.browse.WatchRepository;
import app.hub.AiSyncClient;
import app.prefs.PreferencesStore;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.ai.AiModesActivity;

public final class ItemActionListener implements A4.a_2 {
    public final int kind;
    public final LibraryFragment viewModel;
    public final IptvItem item;

    public ItemActionListener(LibraryFragment libraryFragment, IptvItem iptvItem, int i) {
        this.kind = i;
        this.viewModel = libraryFragment;
        this.item = iptvItem;
    }

    /**
     * kind picks the action: 0 ignore and sync, 1 watchlist toggle, 2 find similar, 3 mark
     * watched, 4 watch next, 5 toggle rating 1. Any other kind toggles rating -1.
     */
    @Override
    public final Object a() {
        LibraryFragment libraryFragment = this.viewModel;
        IptvItem iptvItem = this.item;
        switch (this.kind) {
            case 0:
                CatalogStore catalogStore = libraryFragment.catalogStore;
                if (catalogStore == null) {
                    B4.i_2.h("catalogStore");
                    throw null;
                }
                // The item is ignored locally first, whether or not a remote sync follows.
                catalogStore.ignoreItemLocally(iptvItem);
                PreferencesStore preferencesStore = libraryFragment.credentialStore;
                if (preferencesStore == null) {
                    B4.i_2.h("credentialStore");
                    throw null;
                }
                IptvCredentials credentials = preferencesStore.getCredentials();
                // The sync job is started only with saved credentials and a configured
                // aiSyncClient. restartLoading runs in every case.
                if (credentials != null) {
                    AiSyncClient aiSyncClient = libraryFragment.aiSyncClient;
                    if (aiSyncClient == null) {
                        B4.i_2.h("aiSyncClient");
                        throw null;
                    }
                    if (aiSyncClient.isConfigured()) {
                        J4.z_2.q(androidx.lifecycle.M_2.c(libraryFragment), null, null, new SyncItemJob(libraryFragment, credentials, iptvItem, null), 3);
                    }
                }
                libraryFragment.restartLoading();
                return m4.g_2.a;
            case 1:
                WatchRepository watchRepository = libraryFragment.watchRepository;
                if (watchRepository == null) {
                    B4.i_2.h("watchRepository");
                    throw null;
                }
                // Removal happens here with a toast. Adding is left to AddToWatchlistJob, with no
                // reload here.
                if (watchRepository.isInWatchlist(iptvItem)) {
                    WatchRepository watchRepository2 = libraryFragment.watchRepository;
                    if (watchRepository2 == null) {
                        B4.i_2.h("watchRepository");
                        throw null;
                    }
                    watchRepository2.removeFromWatchlist(iptvItem);
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(libraryFragment.N(), "Removed from watchlist", 0).show();
                    // The list is reloaded after removal only in watchlist mode.
                    if (B4.i_2.a(libraryFragment.mode, "watchlist")) {
                        libraryFragment.restartLoading();
                    }
                } else {
                    J4.z_2.q(androidx.lifecycle.M_2.c(libraryFragment), null, null, new AddToWatchlistJob(libraryFragment, iptvItem, null), 3);
                }
                return m4.g_2.a;
            case 2:
                d0.y_2 fragment = libraryFragment;
                // Opens AiModesActivity in quality mode with auto start and a prompt built from
                // the item title.
                fragment.R(new Intent(fragment.N(), AiModesActivity.class).putExtra("discover_mode", "quality").putExtra("discover_prompt", "Find playable titles similar to " + iptvItem.getTitle()).putExtra("discover_auto_start", true), null);
                return m4.g_2.a;
            case 3:
                J4.z_2.q(androidx.lifecycle.M_2.c(libraryFragment), null, null, new MarkWatchedJob(libraryFragment, iptvItem, null), 3);
                return m4.g_2.a;
            case 4:
                WatchRepository watchRepository3 = libraryFragment.watchRepository;
                if (watchRepository3 == null) {
                    B4.i_2.h("watchRepository");
                    throw null;
                }
                watchRepository3.addToWatchNext(iptvItem);
                Toast.makeText(libraryFragment.N(), "Added to Watch Next", 0).show();
                return m4.g_2.a;
            case 5:
                WatchRepository watchRepository4 = libraryFragment.watchRepository;
                if (watchRepository4 == null) {
                    B4.i_2.h("watchRepository");
                    throw null;
                }
                // A rating of 1 goes back to 0, and any other rating becomes 1.
                libraryFragment.saveWatchProgress(iptvItem, watchRepository4.getRating(iptvItem) == 1 ? 0 : 1);
                return m4.g_2.a;
            default:
                WatchRepository watchRepository5 = libraryFragment.watchRepository;
                if (watchRepository5 == null) {
                    B4.i_2.h("watchRepository");
                    throw null;
                }
                // A rating of -1 goes back to 0, and any other rating becomes -1. Kinds 6 and up
                // and negative kinds all land here.
                libraryFragment.saveWatchProgress(iptvItem, watchRepository5.getRating(iptvItem) == -1 ? 0 : -1);
                return m4.g_2.a;
        }
    }
}
