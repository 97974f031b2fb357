/*
 * Runs one of several menu actions on a single item from the library fragment, chosen by the kind
 * given at construction. Most branches work through the fragment's repositories, which are
 * lateinit and throw if used before setup. Background work is launched in the fragment's lifecycle
 * scope, so it is cancelled along with that lifecycle.
 */
package app.ai.sync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.fragment.app.Fragment;

import android.content.Intent;
import android.widget.Toast;

import app.browse.CatalogStore;
import app.browse.WatchRepository;
import app.hub.AiSyncClient;
import app.prefs.PreferencesStore;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.ai.AiModesActivity;

public final class ItemActionListener implements Function0 {
    public final int kind;
    public final LibraryFragment viewModel;
    public final IptvItem item;

    public ItemActionListener(LibraryFragment libraryFragment, IptvItem iptvItem, int i) {
        this.kind = i;
        this.viewModel = libraryFragment;
        this.item = iptvItem;
    }

    @Override
    public final Object invoke() {
        LibraryFragment libraryFragment = this.viewModel;
        IptvItem iptvItem = this.item;
        // Kinds: 0 ignores the item, 1 toggles watchlist membership, 2 finds similar titles, 3
        // marks the item watched, 4 adds it to Watch Next, 5 toggles thumbs up, and any other kind
        // toggles thumbs down.
        switch (this.kind) {
            case 0:
                CatalogStore catalogStore = libraryFragment.catalogStore;
                if (catalogStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                    throw null;
                }
                // The item is hidden locally first, so the reload at the end happens whether or
                // not the remote sync runs.
                catalogStore.ignoreItemLocally(iptvItem);
                PreferencesStore preferencesStore = libraryFragment.credentialStore;
                if (preferencesStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
                    throw null;
                }
                IptvCredentials credentials = preferencesStore.getCredentials();
                // Remote sync needs both stored credentials and a configured AI sync client;
                // without either, the ignore stays local only.
                if (credentials != null) {
                    AiSyncClient aiSyncClient = libraryFragment.aiSyncClient;
                    if (aiSyncClient == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("aiSyncClient");
                        throw null;
                    }
                    if (aiSyncClient.isConfigured()) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(libraryFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> SyncItemJobKt.syncItem(libraryFragment, credentials, iptvItem, completion));
                    }
                }
                // Runs right after the launch call, so the reload does not wait for the sync
                // coroutine to finish.
                libraryFragment.restartLoading();
                return Unit.INSTANCE;
            case 1:
                WatchRepository watchRepository = libraryFragment.watchRepository;
                if (watchRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                    throw null;
                }
                if (watchRepository.isInWatchlist(iptvItem)) {
                    WatchRepository watchRepository2 = libraryFragment.watchRepository;
                    if (watchRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                        throw null;
                    }
                    watchRepository2.removeFromWatchlist(iptvItem);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(libraryFragment.requireContext(), "Removed from watchlist", 0).show();
                    // Other modes keep their current list and skip the reload after a removal.
                    if (Intrinsics.areEqual(libraryFragment.mode, "watchlist")) {
                        libraryFragment.restartLoading();
                    }
                } else {
                    // Adding is launched as a coroutine instead of running inline here.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(libraryFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> AddToWatchlistJobKt.addToWatchlist(libraryFragment, iptvItem, completion));
                }
                return Unit.INSTANCE;
            case 2:
                Fragment fragment = libraryFragment;
                // Opens the AI modes screen in quality mode with auto-start set and a prompt built
                // from the title, for example "Find playable titles similar to Heat".
                fragment.startActivity(new Intent(fragment.requireContext(), AiModesActivity.class).putExtra("discover_mode", "quality").putExtra("discover_prompt", "Find playable titles similar to " + iptvItem.getTitle()).putExtra("discover_auto_start", true), null);
                return Unit.INSTANCE;
            case 3:
                MarkWatchedJobKt.markWatched(libraryFragment, iptvItem);
                return Unit.INSTANCE;
            case 4:
                WatchRepository watchRepository3 = libraryFragment.watchRepository;
                if (watchRepository3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                    throw null;
                }
                watchRepository3.addToWatchNext(iptvItem);
                Toast.makeText(libraryFragment.requireContext(), "Added to Watch Next", 0).show();
                return Unit.INSTANCE;
            case 5:
                WatchRepository watchRepository4 = libraryFragment.watchRepository;
                if (watchRepository4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                    throw null;
                }
                // Toggles a like: a rating of 1 becomes 0, and any other rating (0 or -1) becomes
                // 1.
                libraryFragment.saveWatchProgress(iptvItem, watchRepository4.getRating(iptvItem) == 1 ? 0 : 1);
                return Unit.INSTANCE;
            default:
                WatchRepository watchRepository5 = libraryFragment.watchRepository;
                if (watchRepository5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                    throw null;
                }
                // Toggles a dislike: -1 becomes 0, and any other rating becomes -1, so a liked
                // item (1) turns disliked.
                libraryFragment.saveWatchProgress(iptvItem, watchRepository5.getRating(iptvItem) == -1 ? 0 : -1);
                return Unit.INSTANCE;
        }
    }
}
