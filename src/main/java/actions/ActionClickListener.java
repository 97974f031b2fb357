/*
 * Routes a click on one of the details screen's leanback actions to the DetailsFragment, acting on
 * the single IptvItem this listener was built with. Every click first reads the saved credentials,
 * then switches on the action id. Cheap cases call the fragment directly. Cases that talk to the
 * hub, the repository or other screens are started through launch as coroutines in the fragment's
 * scope, so they end when that scope is cancelled. An id with no case does nothing.
 */
package actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.OnActionClickedListener;

import app.ai.sync.MultiActionClickListener;
import app.iptv.detail.DetailsFragment;
import app.iptv.detail.DiscussionOpener;
import app.iptv.detail.ShareTargetPicker;
import app.iptv.detail.SyncItemCoroutineKt;
import app.iptv.detail.WatchNextToggleCoroutineKt;
import app.iptv.detail.WatchSyncRequester;
import app.iptv.detail.WatchlistToggleCoroutineKt;
import app.prefs.PreferencesStore;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * The details screen's action buttons: each action id (1..16, see DetailsFragment.buildActions)
 * runs the matching handler for the item the actions were built for.
 */
public final class ActionClickListener implements OnActionClickedListener {
    public final DetailsFragment fragment;
    public final IptvItem item;

    public ActionClickListener(DetailsFragment fragment, IptvItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onActionClicked(Action action) {
        DetailsFragment f = fragment;
        // Credentials are read fresh on every click and can be null when none are saved. Each case
        // that needs them either checks for null itself or passes the value on unchanged, as case
        // 5 does.
        IptvCredentials credentials = new PreferencesStore(f.requireContext(), 4).getCredentials();
        // The long id is cast to int before matching, and any result outside 1 to 16 falls through
        // to the empty default.
        switch ((int) action.getId()) {
            case 1 -> f.playItem(item);
            case 2 -> launch((scope, c) -> WatchlistToggleCoroutineKt.watchlistToggleCoroutine(f, item, c));
            // Syncing needs the user id and the sync-server user name, so without saved
            // credentials this click is silently ignored.
            case 3 -> {
                if (credentials != null) {
                    // The snapshot JSON is built inside the coroutine when it starts running, not
                    // at the moment of the click.
                    launch((scope, c) -> new WatchSyncRequester(f, f.watchRepository.buildSnapshotJson(credentials.getUserId(),
                            credentials.getSyncServerUsername()), credentials, item).sync(c));
                }
            }
            case 4 -> f.openSeriesHub(item);
            case 5 -> launch((scope, c) -> WatchNextToggleCoroutineKt.watchNextToggleCoroutine(f, credentials, item, c));
            case 6 -> {
                // Plays the title with the watch-party chat panel open.
                if (item.isPlayable()) {
                    // The item travels under the "iptvItem" extra with "watchTogether" set to
                    // true. This path never opens the player for an item with no stream and shows
                    // a toast instead.
                    f.startActivity(new Intent(f.requireContext(), PlaybackActivity.class).putExtra("iptvItem", item)
                            .putExtra("watchTogether", true));
                } else {
                    Toast.makeText(f.requireContext(), "This title has no stream to watch together.", Toast.LENGTH_SHORT).show();
                }
            }
            case 7 -> launch((scope, c) -> new DiscussionOpener(f, item).open(c));
            case 8 -> launch((scope, c) -> new ShareTargetPicker(f, item).pick(c));
            // Like is a toggle: a stored rating of 1 is cleared to 0, and any other rating becomes
            // 1. For example, -1 becomes 1 and 1 becomes 0.
            case 9 -> f.rateItem(item, f.watchRepository.getRating(item) == 1 ? 0 : 1);
            // Dislike mirrors it: a stored rating of -1 is cleared to 0, and any other rating
            // becomes -1.
            case 10 -> f.rateItem(item, f.watchRepository.getRating(item) == -1 ? 0 : -1);
            case 11 -> {
                // The local ignore and the toast happen at once, whether or not the hub is told
                // below. The hub call needs both credentials and a configured sync client.
                f.catalogStore.ignoreItemLocally(item);
                Toast.makeText(f.requireContext(), "Ignored. It will no longer be suggested.", Toast.LENGTH_SHORT).show();
                if (credentials != null && f.aiSyncClient.isConfigured()) {
                    launch((scope, c) -> SyncItemCoroutineKt.ignoreItem(f, credentials, item, c));
                }
            }
            case 12 -> {
                String[] reasons = {"Copyright or piracy concern", "Illegal or harmful content",
                        "Wrong or misleading information", "Broken or unsafe stream", "Other"};
                // Tapping a reason hands the same reasons array, the fragment and the item to
                // MultiActionClickListener with kind 1. Cancel only closes the dialog.
                new AlertDialog.Builder(f.requireContext()).setTitle("Report content")
                        .setItems(reasons, new MultiActionClickListener(reasons, f, item, 1))
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
            case 13 -> f.openSourcePage(item);
            // Ids 14 and 15 step one episode back or forward.
            case 14 -> f.navigateEpisode(-1);
            case 15 -> f.navigateEpisode(1);
            case 16 -> f.runWebSearch(item, false);
            default -> {
            }
        }
    }

    /**
     * Starts block in the fragment's scope with no extra context and the default start mode. The
     * returned Job is not kept, so only cancelling the scope stops it.
     */
    private void launch(Function2<? super CoroutineScope, ? super Continuation<? super kotlin.Unit>, ?> block) {
        BuildersKt.launch(fragment.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }
}
