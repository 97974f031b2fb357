/*
 * Routes a dialog button or list click to one of several screen actions, chosen by the kind given
 * at construction. Each branch casts target and extra to its own types, so a listener built with
 * the wrong pair fails with ClassCastException on the first click. For list dialogs, which is the
 * clicked position and indexes the array or list the options came from. Several branches read
 * late-initialised fields and throw the uninitialised-property exception while those are still
 * null. They then update stored state, show a Toast and refresh the catalog, or start a coroutine
 * on the fragment's view lifecycle scope.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.browse.BrowseFilters;
import app.prefs.PreferencesStore;
import app.browse.CatalogStore;
import app.browse.WatchRepository;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.discover.DiscoverySessionPickerActivity;
import com.example.aiiptvviewer.ui.main.MainActivity;
import com.example.aiiptvviewer.ui.notes.NotesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.home.AddToWatchlistJob;
import app.home.MainFragment;
import app.home.UploadItemCoroutineKt;

import app.hub.AiSyncClient;

import app.social.BlockUserTask2;
import app.social.WatchPartyFragment;

// Dialog click listener; kind selects which dialog action it handles.
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick. Values 1 to 6 have their own cases and any other value takes
     * the default branch.
     */
    public final int kind;
    public final Object target;
    /**
     * The second payload. Its type depends on kind: a TextView, an activity, a fragment, an item,
     * a list of pairs or a String.
     */
    public final Object extra;

    public DialogChoiceListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (kind) {

            // (Kind 0, the media3 track-selection dialog R8 merged into this class, comes from
            // media3-ui itself.)
            case 1: {
                // Ref.ObjectRef is Kotlin's box for a captured variable. Replacing element here is
                // therefore seen by the code that built the dialog and shares the same box.
                Ref.ObjectRef m = (Ref.ObjectRef) target;
                // m.element is reassigned to the copy rather than edited in place. The label text
                // is fixed and is not read back from the new filter.
                m.element = BrowseFilters.copy((BrowseFilters) m.element, null, null, null, SetsKt.emptySet(), false, null, null, null, null, null, 1015);
                String label = "Genres: Any";
                ((TextView) extra).setText(label);
                return;
            }

            case 2: {
                ArrayList<String> dlgOptions = (ArrayList<String>) target;
                DiscoveryDeckActivity ddActivity = (DiscoveryDeckActivity) extra;
                // The option list must be in the same order as the dialog's items, because the
                // clicked position picks the label.
                String option = (String) dlgOptions.get(which);
                // The string's hash picks a candidate case and equals confirms it. A string that
                // shares a hash but is none of the three labels does nothing.
                switch (option.hashCode()) {
                    case 628745174:
                        if (option.equals("Change discovery session")) {
                            Intent sessionIntent = new Intent(ddActivity, DiscoverySessionPickerActivity.class);
                            ddActivity.startActivity(sessionIntent);
                        }
                        break;
                    case 1452282449:
                        if (option.equals("Recommend to someone")) {
                            ddActivity.recommendCurrent();
                        }
                        break;
                    case 1694550854:
                        if (option.equals("Main menu")) {
                            Intent pickerIntent = new Intent(ddActivity, MainActivity.class);
                            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity on the
                            // stack to the front and hands it this intent. Only after that does
                            // the current activity finish.
                            pickerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ddActivity.startActivity(pickerIntent);
                            ddActivity.finish();
                        }
                        break;
                }
                return;
            }

            case 3: {
                MainFragment m = (MainFragment) extra;
                // target is an int array parallel to the dialog rows. For example, which = 2 on
                // {1, 7, 14} gives 14.
                int days = ((int[]) target)[which];
                PreferencesStore e = m.credentialStore;
                if (e == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
                    throw null;
                }
                // The stored value is clamped to 1..30, so 45 would be stored as 30 and 0 as 1.
                e.prefs.edit().putInt("syncIntervalDays", RangesKt.coerceIn(days, 1, 30)).apply();
                // Adds the plural suffix only when the count is not 1: 1 gives "1 day" and 7 gives
                // "7 days".
                String msg = "Catalog will refresh every " + days + " day" + (days != 1 ? "s" : "") + ".";
                Toast.makeText(m.requireContext(), msg, Toast.LENGTH_SHORT).show();
                // The dialog is dismissed before the refresh starts.
                d.dismiss();
                m.refreshCatalog(false);
                return;
            }

            case 4: {
                MainFragment mf = (MainFragment) target;
                IptvItem item = (IptvItem) extra;
                // adding stays false, so every "adding ? 1 : 0" below yields 0, which is
                // Toast.LENGTH_SHORT, and refreshCatalog gets false.
                boolean adding = false;
                // which is the row picked. Row 0 toggles Watch Next, 1 toggles the watchlist, 2
                // and 3 set the rating and 4 ignores the item; any other position does nothing.
                switch (which) {
                    case 0: {
                        WatchRepository wr = mf.watchRepository;
                        if (wr == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                            throw null;
                        } else {
                            // Current membership decides the direction, so the same row both adds
                            // and removes.
                            if (wr.isInWatchNext(item)) {
                                WatchRepository compLambda = mf.watchRepository;
                                if (compLambda == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                                    throw null;
                                } else {
                                    compLambda.removeFromWatchNext(item);
                                    Toast.makeText(mf.requireContext(), "Removed from Watch Next", adding ? 1 : 0).show();
                                }
                            } else {
                                WatchRepository lambda = mf.watchRepository;
                                if (lambda == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                                    throw null;
                                } else {
                                    lambda.addToWatchNext(item);
                                    Toast.makeText(mf.requireContext(), "Added to Watch Next", adding ? 1 : 0).show();
                                }
                            }
                            mf.refreshCatalog(adding);
                        }
                        break;
                    }
                    case 1: {
                        WatchRepository repo = mf.watchRepository;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                            throw null;
                        } else {
                            // Removal happens at once, with a toast and a refresh. Adding runs
                            // AddToWatchlistJob in a coroutine on the view lifecycle scope, so it
                            // is cancelled if the view is destroyed, and this branch shows no
                            // toast and does no refresh for it.
                            if (repo.isInWatchlist(item)) {
                                WatchRepository innerRepo = mf.watchRepository;
                                if (innerRepo == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                                    throw null;
                                } else {
                                    innerRepo.removeFromWatchlist(item);
                                    Toast.makeText(mf.requireContext(), "Removed from watchlist", adding ? 1 : 0).show();
                                    mf.refreshCatalog(adding);
                                }
                            } else {
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mf.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> new AddToWatchlistJob(mf, item).run(completion));
                            }
                        }
                        break;
                    }
                    case 2: {
                        WatchRepository repo = mf.watchRepository;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                            throw null;
                        } else {
                            int value = 1;
                            // Row 2 toggles a rating of 1: an item already rated 1 is sent 0, and
                            // any other rating, for example -1, is sent 1.
                            if (repo.getRating(item) == 1) {
                                value = adding ? 1 : 0;
                            }
                            mf.rateItem(item, value);
                        }
                        break;
                    }
                    case 3: {
                        WatchRepository repo = mf.watchRepository;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                            throw null;
                        } else {
                            int value = adding ? 1 : 0;
                            // Row 3 mirrors row 2 for -1: an item rated -1 is sent 0, and anything
                            // else is sent -1.
                            if (repo.getRating(item) != -1) {
                                value = -1;
                            }
                            mf.rateItem(item, value);
                        }
                        break;
                    }
                    case 4: {
                        CatalogStore catalogRef = mf.catalogStore;
                        if (catalogRef == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                            throw null;
                        } else {
                            // The ignore is applied locally first. The upload coroutine starts
                            // only when the sync client reports it is configured, and the refresh
                            // below runs in either case without waiting for the upload.
                            catalogRef.ignoreItemLocally(item);
                            Toast.makeText(mf.requireContext(), "Ignored in catalogue", adding ? 1 : 0).show();
                            AiSyncClient uploadClient = mf.aiSyncClient;
                            if (uploadClient == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("aiSyncClient");
                                throw null;
                            } else {
                                if (uploadClient.isConfigured()) {
                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mf.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> UploadItemCoroutineKt.uploadItem(mf, item, completion));
                                }
                                mf.refreshCatalog(adding);
                            }
                        }
                        break;
                    }
                }
                return;
            }

            case 5: {
                List<Pair> choices = (List<Pair>) extra;
                MainFragment home = (MainFragment) target;
                // The action comes from the second element of the pair at the clicked position;
                // the first element is not read here.
                String action = (String) choices.get(which).getSecond();
                home.handleAction(action);
                return;
            }

            case 6: {
                NotesActivity n = (NotesActivity) target;
                // The open note's id takes priority over the id passed in extra.
                String editingId = n.editingNoteId != null ? n.editingNoteId : (String) extra;
                // The current text is saved as a draft after the id is replaced, so it is filed
                // under the new id and the old note is left as it was.
                boolean saveAsNew = editingId != null && editingId.equals(n.editingNoteId);
                n.editingNoteId = UUID.randomUUID().toString();
                // The Hub fields are reset so the next Save is treated as a new item on Hub, as
                // the hint tells the user.
                n.baseRevision = 0;
                n.originalTitle = "";
                n.originalBody = "";
                n.isLocalDraft = true;
                // saveAsNew is true only when a note was open when the click came, because only
                // then does editingId equal editingNoteId. With no open note, nothing is saved and
                // only the id and fields are reset.
                if (saveAsNew) {
                    n.saveDraft();
                }
                // The notes are redrawn after the fields change, so they reflect the new draft
                // state.
                n.renderNotes();
                TextView t = n.editorHint;
                if (t == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editorHint");
                    throw null;
                }
                t.setText("Saved as a new local draft. Press Save to send it to Hub.");
                return;
            }

            default: {
                // Covers every kind without its own case. It runs BlockUserTask2 for the username
                // in extra as a coroutine on the view lifecycle scope, and onClick returns without
                // waiting for it.
                WatchPartyFragment p = (WatchPartyFragment) target;
                String pUsername = (String) extra;
                BlockUserTask2 bu = new BlockUserTask2(p, pUsername, null);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(p.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, bu);
                return;
            }
        }
    }
}
