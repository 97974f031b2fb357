package app.epg;

import A4.l_2;

import B4.i_2;

import app.sync2.f;

import app.media.PlaybackHelper;

import app.ai.sync.DialogChoiceListener;
import app.discover.UndoEntry;
import app.server.LocalWebServer;
import app.social.MessageActionAction;
import app.social.WatchPartyFragment;

import discovery.DiscoveryCandidate;

import I4.j;
import I4.p_2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialMessage;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import java.util.ArrayList;
import java.util.List;

import m4.c_2;
import m4.g_2;

import org.json.JSONObject;

/**
 * Function object whose behaviour is chosen by kind: 0 and 1 parse JSON lines, 2 matches stable
 * keys, 3 looks up views, 4 opens message actions, 5 and the default filter IptvItems.
 */
public final class ItemFilterLambda implements l_2 {
    public final int kind;
    public final Object captured;

    @Override
    public final Object b(Object obj) {
        java.lang.Object result = null;
        boolean matches = true;
        java.lang.Object receiver = captured;
        switch (kind) {
            case 0: {
                String line = (String) obj;
                i_2.e(line, "line");
                java.lang.Object parsed;
                // A malformed line or a failed parse is caught here, so one bad line never aborts
                // the caller's sequence.
                try {
                    JSONObject json = new JSONObject(line);
                    // If captured is null this throws inside the try, so it is handled like a
                    // parse failure.
                    receiver.getClass();
                    parsed = EpgCache.parseProgram(json);
                } catch (Throwable error) {
                    parsed = f.l(error);
                }
                // A c_2 result is turned into null; any other value is cast and returned.
                if (!(parsed instanceof c_2)) {
                    result = parsed;
                }
                return (EpgProgram) result;
            }
            case 1: {
                String line = (String) obj;
                i_2.e(line, "line");
                java.lang.Object parsed;
                try {
                    JSONObject json = new JSONObject(line);
                    receiver.getClass();
                    parsed = PlaybackHelper.parseIptvItem(json);
                } catch (Throwable error) {
                    parsed = f.l(error);
                }
                if (!(parsed instanceof c_2)) {
                    result = parsed;
                }
                return (IptvItem) result;
            }
            case 2: {
                DiscoveryCandidate it = (DiscoveryCandidate) obj;
                int deckState = DiscoveryDeckActivity.DEFAULT_STATE;
                i_2.e(it, "it");
                // True only when both stable keys are equal, so the candidate matches the undo
                // entry by key, not by object identity.
                return i_2.a(it.item.getStableKey(), ((UndoEntry) receiver).candidate.item.getStableKey());
            }
            case 3: {
                int flags = PlaybackActivity.NO_FLAGS;
                View viewByIdExt = ((PlaybackActivity) receiver).findViewById(((Integer) obj).intValue());
                // Returns the view only if it is VISIBLE and every ancestor is shown; otherwise
                // null.
                if (viewByIdExt.getVisibility() == 0 && viewByIdExt.isShown()) {
                    return viewByIdExt;
                }
                return null;
            }
            case 4: {
                SocialMessage messageView = (SocialMessage) obj;
                i_2.e(messageView, "message");
                WatchPartyFragment watchPartyFragment = (WatchPartyFragment) receiver;
                watchPartyFragment.getClass();
                List labels = new ArrayList();
                List actions = new ArrayList();
                // System messages never get either action, whatever their ids hold.
                final boolean canReport = !j.i0(messageView.getId()) && !i_2.a(messageView.getMessageType(), "system");
                final boolean canBlock = !j.i0(messageView.getSenderUserId()) && !i_2.a(messageView.getMessageType(), "system");
                // labels and actions are filled in the same order, so the dialog's item index
                // picks the matching action.
                if (canReport) {
                    labels.add("Report message");
                    actions.add(new MessageActionAction(watchPartyFragment, messageView, 0));
                }
                if (canBlock) {
                    String name = messageView.getSenderDisplayName();
                    if (j.i0(name)) {
                        // Fallback so the label never reads "Block " with nothing after it.
                        name = "this user";
                    }
                    labels.add("Block " + name);
                    actions.add(new MessageActionAction(watchPartyFragment, messageView, 1));
                }
                // Reached only when neither action applies, which includes every system message.
                if (labels.isEmpty()) {
                    Toast.makeText(watchPartyFragment.N(), "This system message has no safety actions.", 0).show();
                } else {
                    new AlertDialog.Builder(watchPartyFragment.N()).setTitle("Message actions").setItems((CharSequence[]) labels.toArray(new String[0]), new DialogChoiceListener(1, actions)).setNegativeButton(android.R.string.cancel, null).show();
                }
                return g_2.a;
            }
            case 5: {
                IptvItem item = (IptvItem) obj;
                i_2.e(item, "item");
                Double minRating = (Double) receiver;
                // A null threshold means no rating filter, so every item passes.
                if (minRating == null) {
                    return true;
                }
                String rating = item.getRating();
                // Missing or unparsable ratings count as 0.
                Double parsedRating = rating != null ? p_2.P(rating) : null;
                double value = parsedRating != null ? parsedRating : 0.0d;
                // Example: with a threshold of 7.0, a rating of "6.5" fails and "8" passes. A
                // missing rating counts as 0, so it passes only if the threshold is 0 or below.
                return value >= minRating;
            }
            default: {
                IptvItem item = (IptvItem) obj;
                i_2.e(item, "item");
                ArrayList<String> keywords = (ArrayList<String>) receiver;
                // An empty keyword list accepts every item.
                if (keywords.isEmpty()) {
                    return true;
                }
                if (!keywords.isEmpty()) {
                    for (String keyword : keywords) {
                        LocalWebServer webServer = LocalWebServer.INSTANCE;
                        String searchText = LocalWebServer.buildSearchText(item);
                        // The first keyword that fails the check rejects the item, so every
                        // keyword must pass.
                        if (!j.a0(searchText, keyword, false)) {
                            return false;
                        }
                    }
                }
                return matches;
            }
        }
    }

    public ItemFilterLambda(java.lang.Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }
}
