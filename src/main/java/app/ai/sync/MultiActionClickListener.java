/*
 * One dialog click handler serving eight dialogs: kind picks the branch, target, extra and item
 * are cast per branch, and which is the tapped row. Depending on kind, it updates the added-date
 * filter, appends a content report to a local JSON-lines file and may push it to AI sync, shares
 * an item to a social room, records terms acceptance before login, routes home quick actions and
 * groups, sends recommendation feedback, or reports a chat message or a user. Network work is
 * started with launch on a fragment or lifecycle scope, so onClick returns straight away. Any
 * Throwable raised in a branch is rethrown unchanged through sneakyThrow.
 */
package app.ai.sync;

import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.Charsets;
import kotlin.io.CloseableKt;
import androidx.lifecycle.LifecycleCoroutineScope;

import app.browse.AddedDateRange;
import app.browse.BrowseFilters;
import app.dispatch.DialogChoiceListener;
import app.hub.AiSyncClient;
import app.home.MainFragment;
import app.home.RecommendationCard;
import app.iptv.detail.AiSyncPusher;
import app.iptv.detail.DetailsFragment;
import app.iptv.detail.RoomSharer;
import app.prefs.LockHolder;
import app.prefs.PreferencesStore;
import app.social.ReportMessageCoroutine;
import app.social.SendReportTask;
import app.social.WatchPartyFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialMessage;
import com.example.aiiptvviewer.data.model.SocialRoom;
import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.login.LoginActivity;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 6 pick the named branches; any other value is the user-report branch.
     */
    public final int kind;
    /**
     * The meaning of target, extra and item depends on kind; each branch casts them to its own
     * types.
     */
    public final Object target;
    public final Object extra;
    public final Object item;

    public MultiActionClickListener(Object target, Object extra, Object item, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            switch (this.kind) {
                case 0:
                    {
                        Ref.ObjectRef filtersRef = (Ref.ObjectRef) this.target;
                        // which indexes the AddedDateRange array passed as extra, and that range
                        // goes into a fresh copy of the filters held in the Ref.
                        BrowseFilters filters = BrowseFilters.copy((BrowseFilters) filtersRef.element, null, null,
                                null, null, false, null, null, null, ((AddedDateRange[]) this.extra)[which], null, 767);
                        filtersRef.element = filters;
                        String text = "Date added: ".concat(filters.addedDate.label);
                        ((TextView) this.item).setText(text);
                        // The list is closed once a date range is chosen.
                        dialog.dismiss();
                        return;
                    }
                case 1:
                    {
                        String[] reasons = (String[]) this.target;
                        DetailsFragment details = (DetailsFragment) this.extra;
                        IptvItem reportedItem = (IptvItem) this.item;
                        String reason = reasons[which];
                        // Reports go to content_reports.jsonl in the app's internal files
                        // directory, one JSON object per line.
                        File filesDir = details.requireContext().getApplicationContext().getFilesDir();
                        File file = new File(filesDir, "content_reports.jsonl");
                        Intrinsics.checkNotNullParameter(reason, "reason");
                        String reportId;
                        // Holding the shared LockHolder lock keeps appends from code that holds
                        // the same lock from interleaving lines in the file; the id is also
                        // created inside it.
                        synchronized (LockHolder.lock) {
                            reportId = UUID.randomUUID().toString();
                            Intrinsics.checkNotNullExpressionValue(reportId, "toString(...)");
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            // details is always written as an empty string in this path.
                            JSONObject report = new JSONObject().put("id", reportId)
                                    .put("createdAt", System.currentTimeMillis()).put("reason", reason).put("details", "")
                                    .put("stableKey", reportedItem.getStableKey()).put("title", reportedItem.getTitle())
                                    .put("sourceType", reportedItem.getSourceType())
                                    .put("sourceProvider", reportedItem.getSourceProvider())
                                    .put("sourcePageUrl", reportedItem.getSourcePageUrl());
                            String streamUrl = reportedItem.getStreamUrl();
                            String line = report.put("streamHost",
                                    streamUrl != null ? StringsKt.substringBefore(StringsKt.substringAfter(streamUrl, "://", streamUrl), '/', StringsKt.substringAfter(streamUrl, "://", streamUrl)) : null)
                                    + "\n";
                            Charset charset = Charsets.UTF_8;
                            Intrinsics.checkNotNullParameter(line, "text");
                            Intrinsics.checkNotNullParameter(charset, "charset");
                            // Appends the report line, closing the stream whether or not writing fails
                            FileOutputStream stream = new FileOutputStream(file, true);
                            try {
                                stream.write(line.getBytes(charset));
                            } catch (Throwable e) {
                                try {
                                    // The write failure is rethrown after closeFinally has closed
                                    // the stream and attached any close failure to it as
                                    // suppressed.
                                    throw e;
                                } finally {
                                    CloseableKt.closeFinally(stream, e);
                                }
                            }
                            // On the success path the stream is closed here, and a failure while
                            // closing propagates.
                            CloseableKt.closeFinally(stream, null);
                        }
                        Context context = details.requireContext();
                        // The local file write above happens whatever happens here; the push only
                        // runs when saved credentials exist and the sync client is configured.
                        if (new PreferencesStore(context, 4).loadCredentials() != null) {
                            AiSyncClient aiSyncClient = details.aiSyncClient;
                            if (aiSyncClient == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("aiSyncClient");
                                throw null;
                            }
                            if (aiSyncClient.isConfigured()) {
                                // The push gets the same reportId as the local line, so both
                                // records carry one id.
                                BuildersKt.launch(details.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        (s, c) -> new AiSyncPusher(details, reportedItem, reason, reportId).push(c));
                            }
                        }
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(details.requireContext(), "Report saved. Thank you.", 1).show();
                        return;
                    }
                case 2:
                    {
                        // which indexes the list of rooms passed as target.
                        SocialRoom room = (SocialRoom) ((List) this.target).get(which);
                        DetailsFragment details = (DetailsFragment) this.extra;
                        CoroutineScope scope = details.scope;
                        IptvItem sharedItem = (IptvItem) this.item;
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new RoomSharer(details, room, sharedItem).share(c));
                        return;
                    }
                case 3:
                    {
                        int flag = LoginActivity.STABILITY;
                        List boxes = (List) this.target;
                        boolean isCollection = boxes instanceof Collection;
                        LoginActivity login = (LoginActivity) this.extra;
                        checks: {
                            // An empty list skips the scan, so acceptance is saved even when there
                            // are no boxes.
                            if (!isCollection || !boxes.isEmpty()) {
                                Iterator iterator = boxes.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break checks;
                                    }
                                } while (((CheckBox) iterator.next()).isChecked());
                                // An unchecked box puts the string-resource message in the login
                                // screen's message view and returns; the dialog stays open and no
                                // login is attempted.
                                TextView messageTextView = login.messageTextView;
                                if (messageTextView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
                                    throw null;
                                }
                                messageTextView.setText(login.getString(2131886215));
                                return;
                            }
                        }
                        PreferencesStore compliancePrefs = new PreferencesStore(login, 0);
                        IptvCredentials request = (IptvCredentials) this.item;
                        String providerUrl = request.getServerUrl();
                        String username = request.getUsername();
                        Intrinsics.checkNotNullParameter(providerUrl, "providerUrl");
                        // Stores the acceptance time under acceptedKey(providerUrl, username) with
                        // the terms version; then the dialog closes and login is attempted.
                        compliancePrefs.prefs.edit()
                                .putLong(PreferencesStore.acceptedKey(providerUrl, username), System.currentTimeMillis())
                                .putString("terms_version", "iptv-user-authorized-v1").apply();
                        dialog.dismiss();
                        login.attemptLogin();
                        return;
                    }
                case 4:
                    {
                        int flag = MainFragment.HOME_ROW_NONE;
                        List quickActions = (List) this.target;
                        int size = quickActions.size();
                        MainFragment home = (MainFragment) this.extra;
                        // Quick-action rows come first, followed by groups. For example, with 3
                        // quick actions, row 4 gives groupIndex 1, the second group.
                        if (which < size) {
                            // A quick-action row passes its Pair's second string to handleAction.
                            home.handleAction((String) ((Pair) quickActions.get(which)).getSecond());
                        } else {
                            int groupIndex = which - quickActions.size();
                            Pair group = (Pair) ((List) this.item).get(groupIndex);
                            String title = (String) group.getFirst();
                            Iterable entries = (List) group.getSecond();
                            Context context = home.requireContext();
                            // A group row opens a second dialog titled with the group's first
                            // value and listing each entry's first value as a label;
                            // DialogChoiceListener receives the entries so it can act on the pick.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
                            // Sizes the label list from the entries, or 10 when the size is not
                            // known.
                            int capacity = CollectionsKt.collectionSizeOrDefault(entries, 10);
                            ArrayList labels = new ArrayList<>(capacity);
                            for (Pair entry : (Iterable<Pair>) entries) {
                                labels.add((String) entry.getFirst());
                            }
                            builder.setItems((CharSequence[]) labels.toArray(new String[0]),
                                    new DialogChoiceListener(home, 5, entries))
                                    .setNegativeButton(android.R.string.cancel, null).show();
                        }
                        return;
                    }
                case 5:
                    {
                        int flag = MainFragment.HOME_ROW_NONE;
                        MainFragment home = (MainFragment) this.target;
                        IptvItem ratedItem = (IptvItem) this.extra;
                        RecommendationCard recommendation = (RecommendationCard) this.item;
                        // Row mapping: 0 rates +1 and sends "like"; 1 rates -1 and sends
                        // "not_interested"; 2 sends "already_watched"; 3 sends "more_like_this"; 4
                        // opens the item menu. Any other row does nothing.
                        if (which != 0) {
                            if (which != 1) {
                                if (which != 2) {
                                    if (which != 3) {
                                        if (which == 4) {
                                            home.showItemMenu(ratedItem);
                                        }
                                    } else {
                                        home.sendFeedback(recommendation, "more_like_this", null);
                                    }
                                } else {
                                    home.sendFeedback(recommendation, "already_watched", "ALREADY_WATCHED");
                                }
                            } else {
                                home.rateItem(ratedItem, -1);
                                home.sendFeedback(recommendation, "not_interested", "NOT_INTERESTED_TITLE");
                            }
                        } else {
                            home.rateItem(ratedItem, 1);
                            home.sendFeedback(recommendation, "like", null);
                        }
                        return;
                    }
                case 6:
                    {
                        String reason = ((String[]) this.target)[which];
                        WatchPartyFragment party = (WatchPartyFragment) this.extra;
                        // This uses the fragment's view lifecycle scope, so the report job is
                        // cancelled if the view is destroyed.
                        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(party.getViewLifecycleOwner());
                        SocialMessage message = (SocialMessage) this.item;
                        BuildersKt.launch(lifecycleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReportMessageCoroutine(party, message, reason, null));
                        return;
                    }
                default:
                    {
                        SocialPeopleActivity people = (SocialPeopleActivity) this.target;
                        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(people);
                        String[] reasons = (String[]) this.item;
                        SocialUser user = (SocialUser) this.extra;
                        // SendReportTask gets the whole reasons array plus which, not the chosen
                        // reason string.
                        BuildersKt.launch(lifecycleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendReportTask(people, user, reasons, which, null));
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // Failures such as an IOException from the report write reach the dialog's caller as
            // the original exception, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
