package app.dispatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.TrackSelectionView;

import catalog.CatalogFilter;
import app.browse.CatalogStore;
import app.browse.WatchRepository;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.discover.DiscoverySessionPickerActivity;
import com.example.aiiptvviewer.ui.main.MainActivity;
import com.example.aiiptvviewer.ui.notes.NotesActivity;

import credentials.CredentialStore;

import drafts.DraftStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.home.AddToWatchlistJob;
import app.home.MainFragment;
import app.home.UploadItemCoroutine;

import app.hub.AiSyncClient;

import app.social.BlockUserTask2;
import app.social.WatchPartyFragment;

// Dialog click listener; kind selects which dialog action it handles.
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    /**
     * Each kind expects its own target and extra types, which onClick casts unchecked. A
     * mismatched pair throws ClassCastException on click, not here.
     */
    public DialogChoiceListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (kind) {

            // Applies the track dialog's choices only when player.d(29) is true; otherwise the
            // click changes nothing. The disabled flag and the overrides are read from the view at
            // click time.
            case 0: {
                a2.u_2 u = (a2.u_2) target;
                u.getClass();
                TrackSelectionView trackView = (TrackSelectionView) extra;
                boolean keepDisabled = trackView.getIsDisabled();
                Map<q0.Q_2, q0.S_2> overrides = trackView.getOverrides();
                // The SheetStateSetter's state is reused as the index passed to builder.f and
                // builder.a, so it must match the index the view was built for.
                SheetStateSetter port = (SheetStateSetter) u.r;
                x0.A_2 player = (x0.A_2) port.target;
                if (player.d(29)) {
                    M0.i_2 builder = new M0.i_2(player.O());
                    int rend = port.state;
                    // f and a run before any override is added, so the overrides below are put
                    // into the builder last.
                    builder.f(rend, keepDisabled);
                    builder.a(rend);
                    // Each override is keyed by its own o.a, so a later override with the same key
                    // replaces the earlier one.
                    java.util.Iterator<q0.S_2> it = overrides.values().iterator();
                    while (it.hasNext()) {
                        q0.S_2 o = it.next();
                        builder.q.put(o.a, o);
                    }
                    player.a0(new M0.j(builder));
                }
                return;
            }

            case 1: {
                B4.m_2 m = (B4.m_2) target;
                // m.q is reassigned to the copy rather than edited in place. The label text is
                // fixed and is not read back from the new filter.
                m.q = CatalogFilter.copy((CatalogFilter) m.q, null, null, null, n4.t_2.p, false, null, null, null, null, null, 1015);
                String label = "Genres: Any";
                ((TextView) extra).setText(label);
                return;
            }

            case 2: {
                ArrayList<String> dlgOptions = (ArrayList<String>) target;
                DiscoveryDeckActivity ddActivity = (DiscoveryDeckActivity) extra;
                // which indexes the same list the dialog shows, so the labels and their order must
                // stay in step with it.
                String option = (String) dlgOptions.get(which);
                // A String switch compares hashes first and then checks with equals, so a hash
                // match with different text does nothing. Labels must match exactly, and unknown
                // labels fall through silently.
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
                            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward
                            // and drops the activities above it instead of stacking a new one. The
                            // deck activity is then finished.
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
                // The value comes from the parallel int[] at the chosen position. It is stored
                // under a days key and the toast speaks of days.
                int i = ((int[]) target)[which];
                int hours = i;
                CredentialStore e = m.credentialStore;
                if (e == null) {
                    B4.i_2.h("credentialStore");
                    // With no store this ends in an exception before anything is written, so the
                    // dialog stays open and no refresh runs.
                    throw null;
                }
                e.prefs.edit().putInt("syncIntervalDays", R1.E_2.l(hours, 1, 30)).apply();
                // The toast uses the array value as is, not the value passed to putInt. For 1 it
                // reads "every 1 day.", for 7 "every 7 days.".
                String msg = "Catalog will refresh every " + hours + " day" + (hours != 1 ? "s" : "") + ".";
                Toast.makeText(m.N(), msg, 0).show();
                d.dismiss();
                // apply() writes asynchronously, so the refresh can start before the preference
                // reaches disk.
                m.refreshCatalog(false);
                return;
            }

            case 4: {
                MainFragment mf = (MainFragment) target;
                IptvItem item = (IptvItem) extra;
                // adding is never reassigned, so every toast here uses length 0 and refreshCatalog
                // always gets false.
                boolean adding = false;
                switch (which) {
                    case 0: {
                        WatchRepository wr = mf.watchRepository;
                        if (wr == null) {
                            B4.i_2.h("watchRepository");
                            throw null;
                        } else {
                            // Position 0 toggles Watch Next membership; the refresh runs after
                            // either direction.
                            if (wr.isInWatchNext(item)) {
                                WatchRepository compLambda = mf.watchRepository;
                                if (compLambda == null) {
                                    B4.i_2.h("watchRepository");
                                    throw null;
                                } else {
                                    compLambda.removeFromWatchNext(item);
                                    Toast.makeText(mf.N(), "Removed from Watch Next", adding ? 1 : 0).show();
                                }
                            } else {
                                WatchRepository lambda = mf.watchRepository;
                                if (lambda == null) {
                                    B4.i_2.h("watchRepository");
                                    throw null;
                                } else {
                                    lambda.addToWatchNext(item);
                                    Toast.makeText(mf.N(), "Added to Watch Next", adding ? 1 : 0).show();
                                }
                            }
                            mf.refreshCatalog(adding);
                        }
                        break;
                    }
                    case 1: {
                        WatchRepository repo = mf.watchRepository;
                        if (repo == null) {
                            B4.i_2.h("watchRepository");
                            throw null;
                        } else {
                            if (repo.isInWatchlist(item)) {
                                WatchRepository innerRepo = mf.watchRepository;
                                if (innerRepo == null) {
                                    B4.i_2.h("watchRepository");
                                    throw null;
                                } else {
                                    innerRepo.removeFromWatchlist(item);
                                    Toast.makeText(mf.N(), "Removed from watchlist", adding ? 1 : 0).show();
                                    mf.refreshCatalog(adding);
                                }
                            } else {
                                // Adding goes through AddToWatchlistJob. Unlike removal, no toast
                                // or refresh is done here.
                                J4.z_2.q(androidx.lifecycle.M_2.c(mf.o()), null, null, new AddToWatchlistJob(mf, item, null), 3);
                            }
                        }
                        break;
                    }
                    case 2: {
                        WatchRepository repo = mf.watchRepository;
                        if (repo == null) {
                            B4.i_2.h("watchRepository");
                            throw null;
                        } else {
                            // Position 2 toggles a like: a current rating of 1 becomes 0, and
                            // anything else (0 or -1) becomes 1.
                            int value = 1;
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
                            B4.i_2.h("watchRepository");
                            throw null;
                        } else {
                            // Position 3 toggles a dislike: a current rating of -1 becomes 0, and
                            // anything else becomes -1.
                            int value = adding ? 1 : 0;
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
                            B4.i_2.h("catalogStore");
                            throw null;
                        } else {
                            // The local ignore and its toast happen first. A missing aiSyncClient
                            // then throws with the item already ignored, and no refresh follows.
                            catalogRef.ignoreItemLocally(item);
                            Toast.makeText(mf.N(), "Ignored in catalogue", adding ? 1 : 0).show();
                            AiSyncClient uploadClient = mf.aiSyncClient;
                            if (uploadClient == null) {
                                B4.i_2.h("aiSyncClient");
                                throw null;
                            } else {
                                // The upload only runs when sync is enabled; the refresh runs
                                // either way.
                                if (uploadClient.isEnabled()) {
                                    J4.z_2.q(androidx.lifecycle.M_2.c(mf.o()), null, null, new UploadItemCoroutine(mf, item, null), 3);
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
                int ignLambda = which;
                List<m4.b_2> servers = (List<m4.b_2>) extra;
                MainFragment topoListener = (MainFragment) target;
                // The chosen entry's q field must be a String; it is passed to handleAction
                // unchanged.
                String endpoint = (String) ((m4.b_2) servers.get(ignLambda)).q;
                String limit = endpoint;
                String url = limit;
                topoListener.handleAction(url);
                return;
            }

            case 6: {
                NotesActivity n = (NotesActivity) target;
                String editingId;
                // An existing draftId takes priority over the id passed in extra.
                if (n.draftId != null) {
                    editingId = n.draftId;
                } else {
                    editingId = (String) extra;
                }
                // The current body is saved under the old id before draftId is replaced; saving
                // after the replacement would file it under the new id. With a null body nothing
                // is saved, but the id is still replaced.
                if (n.draftBody != null) {
                    DraftStore drafts = n.drafts;
                    if (drafts == null) {
                        B4.i_2.h("drafts");
                        throw null;
                    }
                    drafts.save(n.draftBody, editingId);
                }
                n.draftId = UUID.randomUUID().toString();
                // The remote fields are reset so the next Save is treated as a new item on Hub, as
                // the hint tells the user.
                n.remoteRevision = 0;
                n.remoteId = "";
                n.remoteBaseText = "";
                n.dirty = false;
                n.updateEditorState();
                TextView t = n.editorHint;
                if (t == null) {
                    B4.i_2.h("editorHint");
                    throw null;
                }
                t.setText("Saved as a new local draft. Press Save to send it to Hub.");
                return;
            }

            default: {
                // Every kind other than 0 to 6 lands here, so its target must be a
                // WatchPartyFragment and its extra the username.
                WatchPartyFragment p = (WatchPartyFragment) target;
                String pUsername = (String) extra;
                BlockUserTask2 bu = new BlockUserTask2(p, pUsername, null);
                J4.z_2.q(androidx.lifecycle.M_2.c(p.o()), null, null, bu, 3);
                return;
            }
        }
    }
}
