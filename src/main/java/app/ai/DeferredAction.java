/*
 * Bundles one deferred UI step with its target and payload, and runs it when getValue is called.
 * The kind decides both the step and how target and payload are cast. The steps cover submitting
 * an AI prompt, filtering discovery lists, launching a discovery deck, hiding duplicate catalog
 * items, refreshing live now/next data, playing an episode, opening a settings category, showing a
 * watch-party QR code, checking terms for an item, and opening a free-source item. Each branch
 * returns Unit.INSTANCE. A kind paired with a target or payload of the wrong runtime type fails
 * with ClassCastException.
 */
package app.ai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.functional.Supplier;

import app.browse.CatalogStore;
import app.browse.DuplicateGroup;
import app.browse.QualityInsight;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import app.discover.DeleteAccountCoroutine;

import app.hub.HubUrls;

import app.live.RefreshNowNext;

import app.prefs.PreferencesStore;

import app.server.QrCodes;

import app.server.LocalWebServer;
import app.server.WebServerConfig;

import app.settings.actions.SettingsCategory;

import app.social.CheckTermsForItem;
import app.social.WatchPartyFragment;

import kotlin.text.StringsKt;

import com.google.zxing.common.BitMatrix;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.ai.AiModesActivity;
import com.example.aiiptvviewer.ui.details.DetailsActivity;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity;
import com.example.aiiptvviewer.ui.discover.DiscoverySessionPickerActivity;
import com.example.aiiptvviewer.ui.insights.CatalogInsightsActivity;
import com.example.aiiptvviewer.ui.live.LiveGuideActivity;
import com.example.aiiptvviewer.ui.series.SeriesHubActivity;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;
import com.example.aiiptvviewer.ui.sources.FreeSourcesActivity;
import com.example.aiiptvviewer.ui.web.WebSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeferredAction implements Supplier {
    public final int kind;
    /**
     * The type depends on kind: EditText (0), String (1, 8), DeleteAccountCoroutine (2), List of
     * DuplicateGroup (3), CatalogInsightsActivity (4), List (5), IptvItem (6, 9, default) or
     * SettingsCategory (7).
     */
    public final Object payload;
    /**
     * The activity, fragment or DuplicateGroup that the branch acts on. In case 4 the roles swap,
     * so the group is here and the activity is the payload.
     */
    public final Object target;

    public DeferredAction(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // app.functional.Supplier
    public final Object getValue() {
        Unit unit = Unit.INSTANCE;
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                int noValue = AiModesActivity.NO_VALUE;
                // The text is read when the action runs, not when it was built, so later edits are
                // included.
                String prompt = ((EditText) payload).getText().toString();
                ((AiModesActivity) target).submitPrompt(prompt);
                return unit;
            }
            case 1: {
                DiscoveryListsActivity discoveryListsActivity = (DiscoveryListsActivity) target;
                // Stores the filter before re-rendering, so renderContent sees the new value.
                discoveryListsActivity.filterMode = (String) payload;
                discoveryListsActivity.renderContent();
                return unit;
            }
            case 2: {
                int initialSelection = DiscoverySessionPickerActivity.INITIAL_SELECTION;
                DeleteAccountCoroutine deleteAccountCoroutine = (DeleteAccountCoroutine) payload;
                DiscoverySessionPickerActivity discoverySessionPickerActivity = (DiscoverySessionPickerActivity) target;
                discoverySessionPickerActivity.getClass();
                // Content type, mode and familiarity are always sent. The duration and query below
                // are added only when they are non-null.
                Intent intent = new Intent(discoverySessionPickerActivity, DiscoveryDeckActivity.class).putExtra("discovery_content_type", deleteAccountCoroutine.contentType).putExtra("discovery_mode", deleteAccountCoroutine.mode).putExtra("discovery_familiarity", deleteAccountCoroutine.familiarity);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                Number maxDuration = deleteAccountCoroutine.maxDuration;
                if (maxDuration != null) {
                    // Sent as whole minutes through intValue, so a Double 90.7 becomes 90.
                    intent.putExtra("discovery_max_duration_minutes", maxDuration.intValue());
                }
                String query = deleteAccountCoroutine.query;
                if (query != null) {
                    intent.putExtra("discovery_query", query);
                }
                discoverySessionPickerActivity.startActivity(intent);
                // Finishing the picker takes it off the back stack, so Back from the deck does not
                // return to it.
                discoverySessionPickerActivity.finish();
                return unit;
            }
            case 3: {
                CatalogInsightsActivity catalogInsightsActivity = (CatalogInsightsActivity) target;
                catalogInsightsActivity.getClass();
                // Goes through every group. In each group it hides every item whose stable key
                // differs from the key of the group's best item.
                Iterator it = ((List) payload).iterator();
                int hiddenCount = 0;
                while (it.hasNext()) {
                    DuplicateGroup duplicateGroup = (DuplicateGroup) it.next();
                    Iterable iterable = duplicateGroup.items;
                    ArrayList duplicates = new ArrayList();
                    for (Object candidate : iterable) {
                        // Matching is by stable key, not object identity. Any item sharing the
                        // best item's key is kept along with it.
                        if (!Intrinsics.areEqual(((QualityInsight) candidate).item.getStableKey(), duplicateGroup.best.item.getStableKey())) {
                            duplicates.add(candidate);
                        }
                    }
                    Iterator insightIterator = duplicates.iterator();
                    while (insightIterator.hasNext()) {
                        QualityInsight qualityInsight = (QualityInsight) insightIterator.next();
                        CatalogStore catalogStore = catalogInsightsActivity.catalogStore;
                        if (catalogStore == null) {
                            // catalogStore is a late-initialised property. If it has not been set,
                            // this throws, and only the items already ignored stay hidden.
                            Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                            throw null;
                        }
                        catalogStore.ignoreItemLocally(qualityInsight.item);
                        // Counts the items actually ignored. Two groups of three items, each with
                        // distinct keys, give 4.
                        hiddenCount++;
                    }
                }
                // Duration 1 is Toast.LENGTH_LONG. Rebuilding the insights afterwards shows the
                // catalog without the hidden items.
                Toast.makeText(catalogInsightsActivity, "Hidden " + hiddenCount + " lower-quality duplicate item(s).", 1).show();
                catalogInsightsActivity.buildInsights();
                return unit;
            }
            case 4: {
                DuplicateGroup duplicateGroup = (DuplicateGroup) target;
                Iterable iterable = duplicateGroup.items;
                ArrayList duplicates = new ArrayList();
                // Uses the same filter as case 3, applied to a single group.
                for (Object candidate : iterable) {
                    if (!Intrinsics.areEqual(((QualityInsight) candidate).item.getStableKey(), duplicateGroup.best.item.getStableKey())) {
                        duplicates.add(candidate);
                    }
                }
                Iterator insightIterator = duplicates.iterator();
                CatalogInsightsActivity catalogInsightsActivity = (CatalogInsightsActivity) payload;
                while (insightIterator.hasNext()) {
                    QualityInsight qualityInsight = (QualityInsight) insightIterator.next();
                    CatalogStore catalogStore = catalogInsightsActivity.catalogStore;
                    if (catalogStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                        throw null;
                    }
                    catalogStore.ignoreItemLocally(qualityInsight.item);
                }
                // The reported count is items.size() - 1, for example 3 for a group of 4. It is
                // not a tally of the loop above.
                Toast.makeText(catalogInsightsActivity, "Hidden " + (duplicateGroup.items.size() - 1) + " duplicate item(s).", 0).show();
                catalogInsightsActivity.buildInsights();
                return unit;
            }
            case 5: {
                int initialState = LiveGuideActivity.INITIAL_STATE;
                LiveGuideActivity liveGuideActivity = (LiveGuideActivity) target;
                List list = (List) payload;
                liveGuideActivity.getClass();
                IptvCredentials credentials = new PreferencesStore(liveGuideActivity, 4).getCredentials();
                // Without stored credentials it shows a toast and returns, and no refresh starts.
                if (credentials == null) {
                    Toast.makeText(liveGuideActivity, "IPTV credentials are missing.", 0).show();
                    return unit;
                }
                // The message names at most 40 channels: a list of 120 reports 40. RefreshNowNext
                // still receives the whole list.
                Toast.makeText(liveGuideActivity, "Refreshing now/next for " + CollectionsKt.take(list, 40).size() + " channels…", 0).show();
                RefreshNowNext refreshNowNext = new RefreshNowNext(credentials, list, liveGuideActivity);
                // Runs on the activity's scope, so the refresh happens off this call and the
                // branch returns at once.
                BuildersKt.launch(liveGuideActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, refreshNowNext);
                return unit;
            }
            case 6: {
                int defaultSeason = SeriesHubActivity.DEFAULT_SEASON;
                ((SeriesHubActivity) target).playEpisode((IptvItem) payload);
                return unit;
            }
            case 7: {
                int zero = SettingsActivity.zero;
                ((SettingsActivity) target).showCategory((SettingsCategory) payload);
                return unit;
            }
            case 8: {
                String roomId = (String) payload;
                WatchPartyFragment watchPartyFragment = (WatchPartyFragment) target;
                // Acts only while the fragment is added and has a view, because it writes into
                // view fields.
                if (watchPartyFragment.isAdded() && watchPartyFragment.getView() != null) {
                    try {
                        LocalWebServer localWebServer = LocalWebServer.INSTANCE;
                        WebServerConfig serverConfig = LocalWebServer.startServer(watchPartyFragment.requireContext());
                        // Drops any query from the server URL, trims trailing slashes, then
                        // appends /remote/chat/ with the encoded room id and the encoded pairing
                        // code as the code parameter.
                        BitMatrix qrMatrix = QrCodes.encode(420, 420, StringsKt.trimEnd(StringsKt.substringBefore(serverConfig.url, '?', serverConfig.url), '/') + "/remote/chat/" + Uri.encode(roomId) + "?code=" + Uri.encode(serverConfig.pairingCode));
                        Bitmap bitmap = Bitmap.createBitmap(420, 420, Bitmap.Config.RGB_565);
                        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                        for (int x = 0; x < 420; x++) {
                            for (int y = 0; y < 420; y++) {
                                // Fills one pixel per matrix cell: set cells are opaque black
                                // (-16777216) and clear cells are white (-1).
                                bitmap.setPixel(x, y, qrMatrix.get(x, y) ? -16777216 : -1);
                            }
                        }
                        ImageView qrView = watchPartyFragment.phoneComposerQr;
                        if (qrView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("phoneComposerQr");
                            throw null;
                        }
                        qrView.setImageBitmap(bitmap);
                        ImageView shownQrView = watchPartyFragment.phoneComposerQr;
                        if (shownQrView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("phoneComposerQr");
                            throw null;
                        }
                        // 0 is View.VISIBLE. The QR view stays hidden until a bitmap has been set.
                        shownQrView.setVisibility(0);
                        TextView statusView = watchPartyFragment.phoneComposerStatus;
                        if (statusView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("phoneComposerStatus");
                            throw null;
                        }
                        statusView.setText("Scan to open this room on your phone. The conversation stays live on TV.");
                    } catch (Throwable error) {
                        TextView errorStatusView = watchPartyFragment.phoneComposerStatus;
                        if (errorStatusView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("phoneComposerStatus");
                            throw null;
                        }
                        String message = error.getMessage();
                        if (message == null) {
                            message = "Could not start the phone composer.";
                        }
                        errorStatusView.setText(message);
                    }
                }
                return unit;
            }
            case 9: {
                WatchPartyFragment watchPartyFragment = (WatchPartyFragment) target;
                if (watchPartyFragment.isAdded() && watchPartyFragment.getView() != null) {
                    // Launched in the view lifecycle scope, so the check is cancelled if the
                    // fragment's view is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(watchPartyFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CheckTermsForItem(watchPartyFragment, (IptvItem) payload, null));
                }
                return unit;
            }
            default: {
                int initialCount = FreeSourcesActivity.INITIAL_STATE;
                Context context = (FreeSourcesActivity) target;
                context.getClass();
                IptvItem item = (IptvItem) payload;
                // A directly playable item with a non-blank stream URL opens details. Everything
                // else falls through to its source page.
                if (item.getDirectPlaybackAllowed()) {
                    String streamUrl = item.getStreamUrl();
                    if (streamUrl != null && !StringsKt.isBlank(streamUrl)) {
                        context.startActivity(new Intent(context, DetailsActivity.class).putExtra("iptvItem", item));
                        return unit;
                    }
                }
                String sourcePageUrl = item.getSourcePageUrl();
                if (sourcePageUrl != null && !StringsKt.isBlank(sourcePageUrl)) {
                    // A non-blank URL that normalizeUrl rejects (returns null) gets the same toast
                    // as a missing source page.
                    String webUrl = HubUrls.normalizeUrl(sourcePageUrl, null);
                    if (webUrl == null) {
                        Toast.makeText(context, context.getString(2131886420), 0).show();
                    } else {
                        try {
                            Intent intent = new Intent(context, WebSearchActivity.class).putExtra("webUrl", webUrl);
                            String title = item.getTitle();
                            // A blank title is replaced by a string resource before it is passed
                            // as "webTitle".
                            if (StringsKt.isBlank(title)) {
                                title = context.getString(2131886455);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                            }
                            context.startActivity(intent.putExtra("webTitle", title));
                        } catch (Throwable error) {
                            Toast.makeText(context, context.getString(2131886419), 0).show();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(2131886420), 0).show();
                }
                return unit;
            }
        }
    }
}
