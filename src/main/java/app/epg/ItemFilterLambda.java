/*
 * Implements one Function1 whose behaviour is chosen by kind, with captured supplying the context
 * for that kind. Kinds 0 and 1 parse a JSON line into an EpgProgram or an IptvItem, returning null
 * on any failure. Kind 2 matches a discovery candidate against an undo entry. Kind 3 returns a
 * visible view by id. Kind 4 opens a message-actions dialog. Kind 5 and the default kind are item
 * filters. Each kind casts both captured and the argument to its own types, so a mismatched pair
 * fails with ClassCastException.
 */
package app.epg;


import app.media.PlaybackHelper;

import app.ai.sync.DialogChoiceListener;
import app.discover.UndoEntry;
import app.server.LocalWebServer;
import app.social.MessageActionAction;
import app.social.WatchPartyFragment;

import discovery.DiscoveryCandidate;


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

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ItemFilterLambda implements Function1 {
    /**
     * Selects the switch branch in invoke; values above 5 fall to the keyword filter.
     */
    public final int kind;
    /**
     * Kind-specific context: an EpgCache, an UndoEntry, a PlaybackActivity, a WatchPartyFragment,
     * a Double threshold or a keyword list.
     */
    public final Object captured;

    @Override
    public final Object invoke(Object obj) {
        java.lang.Object result = null;
        boolean matches = true;
        java.lang.Object receiver = captured;
        switch (kind) {
            case 0: {
                String line = (String) obj;
                Intrinsics.checkNotNullParameter(line, "line");
                java.lang.Object parsed;
                try {
                    JSONObject json = new JSONObject(line);
                    // A null receiver throws here, inside the try, so it also ends as a null
                    // result rather than escaping.
                    receiver.getClass();
                    parsed = EpgCache.parseProgram(json);
                } catch (Throwable error) {
                    parsed = ResultKt.createFailure(error);
                }
                // A failure marker becomes null, which lets a caller's mapNotNull skip the line.
                if (!(parsed instanceof Result.Failure)) {
                    result = parsed;
                }
                return (EpgProgram) result;
            }
            case 1: {
                String line = (String) obj;
                Intrinsics.checkNotNullParameter(line, "line");
                java.lang.Object parsed;
                try {
                    JSONObject json = new JSONObject(line);
                    receiver.getClass();
                    // Any exception from fromJson is caught below and turned into a null result.
                    parsed = PlaybackHelper.fromJson(json);
                } catch (Throwable error) {
                    parsed = ResultKt.createFailure(error);
                }
                if (!(parsed instanceof Result.Failure)) {
                    result = parsed;
                }
                return (IptvItem) result;
            }
            case 2: {
                DiscoveryCandidate it = (DiscoveryCandidate) obj;
                int deckState = DiscoveryDeckActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(it, "it");
                // Yields Boolean true only when the candidate's item has the same stable key as
                // the item held by the undo entry's candidate.
                return Intrinsics.areEqual(it.item.getStableKey(), ((UndoEntry) receiver).candidate.item.getStableKey());
            }
            case 3: {
                int flags = PlaybackActivity.NO_FLAGS;
                View viewByIdExt = ((PlaybackActivity) receiver).findViewById(((Integer) obj).intValue());
                // Visibility 0 is View.VISIBLE; isShown further requires every ancestor to be
                // visible and attached, so a visible view inside a hidden parent returns null.
                if (viewByIdExt.getVisibility() == 0 && viewByIdExt.isShown()) {
                    return viewByIdExt;
                }
                return null;
            }
            case 4: {
                SocialMessage messageView = (SocialMessage) obj;
                Intrinsics.checkNotNullParameter(messageView, "message");
                WatchPartyFragment watchPartyFragment = (WatchPartyFragment) receiver;
                watchPartyFragment.getClass();
                List labels = new ArrayList();
                ArrayList actions = new ArrayList();
                // A message can be reported only if it has a non-blank id, and its sender can be
                // blocked only if there is a non-blank sender id; system messages allow neither.
                final boolean canReport = !StringsKt.isBlank(messageView.getId()) && !Intrinsics.areEqual(messageView.getMessageType(), "system");
                final boolean canBlock = !StringsKt.isBlank(messageView.getSenderUserId()) && !Intrinsics.areEqual(messageView.getMessageType(), "system");
                if (canReport) {
                    labels.add("Report message");
                    // Labels and actions are appended in lockstep, so the same index pairs each
                    // label with its action.
                    actions.add(new MessageActionAction(watchPartyFragment, messageView, 0));
                }
                if (canBlock) {
                    String name = messageView.getSenderDisplayName();
                    if (StringsKt.isBlank(name)) {
                        // A blank display name produces the label "Block this user".
                        name = "this user";
                    }
                    labels.add("Block " + name);
                    actions.add(new MessageActionAction(watchPartyFragment, messageView, 1));
                }
                if (labels.isEmpty()) {
                    // Reached when both checks fail, for example for a system message; duration 0
                    // is Toast.LENGTH_SHORT.
                    Toast.makeText(watchPartyFragment.requireContext(), "This system message has no safety actions.", 0).show();
                } else {
                    new AlertDialog.Builder(watchPartyFragment.requireContext()).setTitle("Message actions").setItems((CharSequence[]) labels.toArray(new String[0]), new DialogChoiceListener(1, actions)).setNegativeButton(android.R.string.cancel, null).show();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                IptvItem item = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                // A null threshold turns off rating filtering, so every item passes.
                Double minRating = (Double) receiver;
                if (minRating == null) {
                    return true;
                }
                String rating = item.getRating();
                // Missing or unparsable ratings count as 0.
                Double parsedRating = rating != null ? StringsKt.toDoubleOrNull(rating) : null;
                // Ratings are compared inclusively: with a threshold of 7.0, "7.0" and "7.5" pass,
                // while "N/A" parses to 0.0 and fails.
                double value = parsedRating != null ? parsedRating : 0.0d;
                return value >= minRating;
            }
            default: {
                IptvItem item = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                ArrayList<String> keywords = (ArrayList<String>) receiver;
                // An empty keyword list accepts every item.
                if (keywords.isEmpty()) {
                    return true;
                }
                if (!keywords.isEmpty()) {
                    for (String keyword : keywords) {
                        LocalWebServer webServer = LocalWebServer.INSTANCE;
                        String searchText = LocalWebServer.buildSearchText(item);
                        // Every keyword must appear in the item's search text, and matching is
                        // case-sensitive. With keywords ["news","live"], text containing only
                        // "news" fails on "live".
                        if (!StringsKt.contains(searchText, keyword, false)) {
                            return false;
                        }
                    }
                }
                // Reaching this line means no keyword failed, so matches is still true.
                return matches;
            }
        }
    }

    public ItemFilterLambda(java.lang.Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }
}
