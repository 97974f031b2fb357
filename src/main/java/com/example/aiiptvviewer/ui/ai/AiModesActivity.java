/*
 * Shows an AI Picks screen in which a typed prompt, a quick-mode button or a launch intent is
 * turned into a mode key, and the local catalog is filtered into playable picks. showHome builds
 * the request form. submitPrompt and the quick buttons lead to showResults, which filters and
 * deduplicates the catalog. showResults then either launches AiPicksLoader on the shared coroutine
 * scope or fills the screen's state fields itself and calls renderPicks. renderPicks draws cards
 * only from those fields (items, title, subtitle, mode, rotationOffset, showingAll), so any change
 * to them must be followed by another renderPicks call. Feedback from the pick cards is sent
 * through startAiRequest, which also runs on that scope.
 */
package com.example.aiiptvviewer.ui.ai;

import app.ai.AiModeAction;
import app.ai.AiPicksLoader;
import app.ai.DeferredAction;
import app.ai.FeedbackSubmitter;
import app.ai.ModeClickListener;
import app.ai.QuickModeListener;
import app.ai.SearchEditorListener;

import app.browse.CatalogInsightEngine;
import app.browse.CatalogStore;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import app.dispatch.AutoStartRunnable;
import app.dispatch.ViewClickListener;

import app.dispatch2.MultiCallback;

import kotlin.Pair;

import app.hub.AiSyncClient;

import app.prefs.PreferencesStore;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * AI Picks screen: free-text requests or quick modes are matched back to playable items of the
 * local catalog. When AI sync is not configured, a local personalized fallback is shown.
 */
public final class AiModesActivity extends EdgeToEdgeActivity {
    // Read by AiModeAction, DeferredAction and SearchEditorListener before they use this screen.
    public static final int NO_VALUE = 0;

    /**
     * Main-thread scope shared by every coroutine this screen launches; onDestroy cancels it so
     * loaders and feedback submissions stop with the activity.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();

    /**
     * Root vertical layout inside the scroll view; showHome, showResults and renderPicks each
     * clear it and rebuild the whole screen.
     */
    public LinearLayout container;
    /**
     * Set by showHome and null until then, so submitPrompt checks it before requesting focus.
     */
    public EditText searchInput;
    public CatalogStore catalogStore;
    public PreferencesStore credentialStore;
    public PreferencesStore profileStore;

    /**
     * Current pick list that renderPicks reads; starts empty and is replaced rather than mutated
     * in place, as in removeItem and the fallback branch of showResults.
     */
    public List<IptvItem> items = Collections.emptyList();
    public String title = "AI Picks";
    public String subtitle = "";
    /**
     * Mode key for the current results; renderPicks switches on it for the fallback reason text,
     * so its values should match the keys in quickModes and modeForPrompt.
     */
    public String mode = "quality";
    /**
     * Index into items where the three-card window starts; renderPicks wraps it with modulo, and
     * removeItem keeps it below the list size.
     */
    public int rotationOffset = 0;
    /**
     * When true, renderPicks lists every item without numbering; when false, it shows the rotating
     * window of up to three.
     */
    public boolean showingAll = false;

    /**
     * Key/label pairs for the quick-pick buttons; each key is the same mode string that
     * modeForPrompt returns and that CatalogInsightEngine receives.
     */
    public final List<Pair<String, String>> quickModes = CollectionsKt.listOf(
            new Pair<>("quality", "Best available quality"),
            new Pair<>("short", "Something short"),
            new Pair<>("family", "Family safe"),
            new Pair<>("hidden", "Hidden gems"),
            new Pair<>("new", "New to my library"),
            new Pair<>("comfort", "Comfort viewing"),
            new Pair<>("action", "High action")
    );

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * activity-result API requires.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MultiCallback(this, 4));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores must exist before showHome and any later showResults, since both read them
        // without null checks.
        catalogStore = new CatalogStore(this);
        credentialStore = new PreferencesStore(this, 4);
        profileStore = new PreferencesStore(this, 6);

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundResource(2131230857);
        scroll.setFillViewport(true);

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int pad = Widgets.dpToPx(this, 48);
        container.setPadding(pad, Widgets.dpToPx(this, 36), pad, Widgets.dpToPx(this, 36));
        scroll.addView(container);
        setContentView(scroll);

        // The home form is built first so an auto-started request can replace it afterwards.
        showHome();

        // Auto-start when launched with a discover prompt.
        if (getIntent().getBooleanExtra("discover_auto_start", false)) {
            String promptExtra = getIntent().getStringExtra("discover_prompt");
            // A missing prompt extra becomes an empty string, so the blank check below simply
            // skips auto-start instead of failing.
            String prompt = StringsKt.trim(promptExtra == null ? "" : promptExtra).toString();
            String discoverMode = getIntent().getStringExtra("discover_mode");
            if (discoverMode == null) discoverMode = "";
            // An explicit mode extra takes priority; only when it is absent or blank is the mode
            // guessed from the prompt text.
            if (StringsKt.isBlank(discoverMode)) discoverMode = modeForPrompt(prompt);
            if (!StringsKt.isBlank(prompt)) {
                String finalMode = discoverMode;
                String finalPrompt = prompt;
                // Posting to the container defers the request until the view is attached, after
                // onCreate has finished laying out the home screen.
                container.post(new AutoStartRunnable(this, finalMode, finalPrompt, 1));
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelling before super.onDestroy stops pending coroutines from touching views of a
        // destroyed activity.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    public final void showHome() {
        container.removeAllViews();
        container.addView(createTitleView("AI Picks"), Widgets.createFullWidthParams());
        container.addView(createBodyText(
                "Ask naturally or choose a quick mode. Results are matched back to your local catalog so every primary pick is playable."),
                Widgets.createFullWidthParams());

        LinearLayout inputCard = Widgets.createCardLayout(this);
        inputCard.addView(createSectionHeader("What do you want to watch?"),
                Widgets.createFullWidthParams());

        // The search action on the keyboard is routed through SearchEditorListener, which receives
        // the field so it can read the typed text.
        searchInput = Widgets.createEditText(0x4001, this, "Example: a funny movie under two hours");
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new SearchEditorListener(this, searchInput));
        inputCard.addView(searchInput, createRowParams());

        LinearLayout actionRow = Widgets.createRow(this);
        actionRow.addView(Widgets.createButton(this, "Ask AI",
                        ButtonStyle.PRIMARY, new DeferredAction(this, 0, searchInput)),
                createWeightParams(0));
        actionRow.addView(Widgets.createButton(this, "Speak request",
                        ButtonStyle.SECONDARY, new ModeClickListener(this, 0)),
                createWeightParams(10));
        inputCard.addView(actionRow, Widgets.createFullWidthParams());
        container.addView(inputCard, Widgets.createDefaultMarginParams(this, 0, 6));

        container.addView(createSectionHeader("Quick picks"), Widgets.createFullWidthParams());
        // One button is added per quick mode, in list order; each listener carries both the key
        // and the label, so it can tell the mode apart from the heading text.
        for (Pair<String, String> item : quickModes) {
            String key = (String) item.getFirst();
            String label = (String) item.getSecond();
            QuickModeListener listener = new QuickModeListener(this, key, label, 0);
            Button button = new Button(this);
            button.setText(label);
            button.setOnClickListener(new ViewClickListener(listener, 9));
            Widgets.styleButton(button, ButtonStyle.SECONDARY);
            container.addView(button, createRowParams());
        }
    }

    /**
     * Rejects prompts shorter than three characters after trimming, for example "ok", with a toast
     * and refocuses the input. Longer prompts are mapped to a mode and passed on as both the
     * heading suffix and the raw prompt.
     */
    public final void submitPrompt(String raw) {
        String trimmed = StringsKt.trim(raw).toString();
        if (trimmed.length() < 3) {
            Toast.makeText(this, "Describe what you want to watch.", Toast.LENGTH_SHORT).show();
            if (searchInput != null) searchInput.requestFocus();
            return;
        }
        String mode = modeForPrompt(trimmed);
        showResults(mode, "Picks for: " + trimmed, trimmed);
    }

    /**
     * The loading text is shown at once, because the AI path completes asynchronously and only the
     * local fallback renders straight away.
     */
    public final void showResults(String mode, String heading, String prompt) {
        container.removeAllViews();
        container.addView(createTitleView(heading), Widgets.createFullWidthParams());
        container.addView(createBodyText("Finding playable matches in your catalog..."),
                Widgets.createFullWidthParams());
        container.addView(Widgets.createButton(this, "Back to AI Picks",
                        ButtonStyle.SECONDARY, new ModeClickListener(this, 1)),
                createRowParams());

        List<IptvItem> raw = catalogStore.getAvailableItems();
        // The mode key and 50 are passed to CatalogInsightEngine.filterItems; the result is then
        // narrowed locally.
        List<IptvItem> matched = CatalogInsightEngine.INSTANCE.filterItems(raw, mode, 50);
        List<IptvItem> filtered = new ArrayList<>();
        for (IptvItem item : matched) {
            String streamUrl = item.getStreamUrl();
            // Items of ContentType.ACTION and items with a null or blank stream URL are dropped,
            // so every remaining pick has something to play.
            if (item.getContentType() != ContentType.ACTION && streamUrl != null && !StringsKt.isBlank(streamUrl))
                filtered.add(item);
        }
        HashSet<String> seenKeys = new HashSet<>();
        List<IptvItem> unique = new ArrayList<>();
        for (IptvItem item : filtered) {
            // HashSet.add returns false for a key it already holds, so only the first item with
            // each stable key is kept and the original order is preserved.
            if (seenKeys.add(item.getStableKey())) unique.add(item);
        }

        IptvCredentials creds = credentialStore.loadCredentials();
        // Missing credentials give a client built from four nulls; the condition below still
        // requires non-null credentials before the AI path is used.
        AiSyncClient ai = new AiSyncClient(
                creds != null ? creds.getSyncServerUrl() : null,
                creds != null ? creds.getSyncServerUsername() : null,
                creds != null ? creds.getSyncServerPassword() : null,
                creds != null ? creds.getSyncServerToken() : null);

        if (creds != null && ai.isConfigured()) {
            // The AI path receives both the unfiltered catalog and the deduplicated playable list,
            // along with the mode, prompt and heading.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new AiPicksLoader(ai, this, creds, mode, prompt, raw, unique, heading, null));
        } else {
            // The local fallback keeps at most the first 30 unique items and resets rotation and
            // show-all, so every new result set starts at its first three picks.
            this.items = CollectionsKt.take(unique, 30);
            this.title = heading;
            this.subtitle = "Local personalized fallback";
            this.mode = mode;
            this.rotationOffset = 0;
            this.showingAll = false;
            renderPicks();
        }
    }

    /**
     * Rebuilds the result screen entirely from the state fields, so it can be called again after
     * any button changes them.
     */
    public final void renderPicks() {
        container.removeAllViews();
        container.addView(createTitleView(title), Widgets.createFullWidthParams());

        String statusText = showingAll
                ? subtitle + " • Showing all " + items.size() + " matches"
                : subtitle + " • Three focused choices to make deciding easier";
        container.addView(createBodyText(statusText), Widgets.createFullWidthParams());

        LinearLayout controls = Widgets.createRow(this);
        controls.addView(Widgets.createButton(this, "Back to AI Picks", ButtonStyle.SECONDARY,
                        new ModeClickListener(this, 2)),
                createWeightParams(0));
        // The rotate and see-all buttons only appear with more than three items; with three or
        // fewer, the window already shows everything.
        if (items.size() > 3) {
            controls.addView(Widgets.createButton(this, showingAll ? "Show 3" : "Another 3",
                            ButtonStyle.SECONDARY, new ModeClickListener(this, 3)),
                    createWeightParams(10));
            controls.addView(Widgets.createButton(this, showingAll ? "Showing all" : "See all",
                            ButtonStyle.SECONDARY, new ModeClickListener(this, 4)),
                    createWeightParams(10));
        }
        container.addView(controls, createRowParams());

        // The controls are added before this check, so an empty result still offers the way back
        // to AI Picks.
        if (items.isEmpty()) {
            container.addView(createBodyText("No playable items matched. Try a broader request or refresh your catalog."),
                    Widgets.createFullWidthParams());
            return;
        }

        List<IptvItem> visible;
        if (showingAll) {
            visible = items;
        } else {
            // At most 3 items, starting at the rotation offset and wrapping around the list.
            int count = Math.min(3, items.size());
            List<IptvItem> selected = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Example: with five items and rotationOffset 4, the indices are 4, 0 and 1. count
                // never exceeds the list size, so no index repeats within one window.
                selected.add(items.get((rotationOffset + i) % items.size()));
            }
            // Items with the same stable key can appear in the list, for example when set from
            // outside showResults, so the window is deduplicated again before cards are drawn.
            HashSet<String> seen = new HashSet<>();
            List<IptvItem> distinct = new ArrayList<>();
            for (IptvItem candidate : selected) {
                if (seen.add(candidate.getStableKey())) distinct.add(candidate);
            }
            visible = distinct;
        }
        int displayIndex = 1;
        for (IptvItem item : visible) {
            // Numbering is 1-based and counts only the cards that are drawn, so it stays
            // consecutive after deduplication.
            int idx = displayIndex++;

            LinearLayout card = Widgets.createCardLayout(this);
            String displayTitle = showingAll ? item.getTitle() : idx + ". " + item.getTitle();
            card.addView(createSectionHeader(displayTitle), Widgets.createFullWidthParams());

            List<String> metaParts = new ArrayList<>();
            if (item.getYear() != null) metaParts.add(item.getYear());
            if (item.getRating() != null) metaParts.add("★ " + item.getRating());
            if (item.getSourceLabel() != null) metaParts.add(item.getSourceLabel());
            // Year, rating and source label are each optional; if all three are null, the meta
            // line is an empty string.
            card.addView(createBodyText(
                    String.join(" • ", metaParts)),
                    Widgets.createFullWidthParams());

            String label = item.getSourceLabel();
            String reason;
            // A source label is used as the reason unless it is blank or contains "available" in
            // any letter case. Otherwise the current mode picks a fixed sentence.
            if (label != null && !StringsKt.isBlank(label) && !StringsKt.contains(label, "available", true)) {
                // Keeps the text after "Why:", or the whole label when it has no such marker; for
                // example "Picked. Why: tense pacing" gives "tense pacing".
                String doc = StringsKt.substringAfter(label, "Why:", label);
                reason = StringsKt.trim(doc).toString();
            } else {
                switch (mode) {
                    case "action":  reason = "A higher-energy match based on the requested mood."; break;
                    case "comfort": reason = "A familiar, lower-friction choice for relaxed viewing."; break;
                    case "short":   reason = "A shorter playable option that fits a limited viewing window."; break;
                    case "family":  reason = "A family-oriented match from your available catalog."; break;
                    case "hidden":  reason = "A less obvious title selected to add variety to your usual picks."; break;
                    case "new":     reason = "A newer addition that is ready to play from your library."; break;
                    // "quality" and any other unlisted key share this default reason.
                    default:        reason = "A strong playable match for this profile and request."; break;
                }
            }
            card.addView(createBodyText("Why this pick: " + reason), Widgets.createFullWidthParams());

            LinearLayout primary = Widgets.createRow(this);
            // Each card's buttons use the same AiModeAction class with the item and an action code
            // from 0 to 4.
            primary.addView(Widgets.createButton(this, "Play now",
                            ButtonStyle.PRIMARY, new AiModeAction(this, item, 0)),
                    createWeightParams(0));
            primary.addView(Widgets.createButton(this, "Details",
                            ButtonStyle.SECONDARY, new AiModeAction(this, item, 1)),
                    createWeightParams(10));
            card.addView(primary, createRowParams());

            LinearLayout secondary = Widgets.createRow(this);
            secondary.addView(Widgets.createButton(this, "More like this",
                            ButtonStyle.SECONDARY, new AiModeAction(this, item, 2)),
                    createWeightParams(0));
            secondary.addView(Widgets.createButton(this, "Not tonight",
                            ButtonStyle.SECONDARY, new AiModeAction(this, item, 3)),
                    createWeightParams(10));
            secondary.addView(Widgets.createButton(this, "Not interested",
                            ButtonStyle.SECONDARY, new AiModeAction(this, item, 4)),
                    createWeightParams(10));
            card.addView(secondary, Widgets.createFullWidthParams());

            container.addView(card, Widgets.createDefaultMarginParams(this, 0, 6));
        }
    }

    /**
     * Removes every item whose stable key matches the given item, not just the first one, then
     * redraws.
     */
    public final void removeItem(IptvItem item) {
        List<IptvItem> filtered = new ArrayList<>();
        for (IptvItem candidate : items) {
            if (!Intrinsics.areEqual(candidate.getStableKey(), item.getStableKey()))
                filtered.add(candidate);
        }
        items = filtered;
        // Wraps the offset to the new size; for example, offset 4 with four items left becomes 0.
        // An empty list resets it to 0 to avoid a modulo by zero.
        rotationOffset = items.isEmpty() ? 0 : rotationOffset % items.size();
        renderPicks();
    }

    /** Bit 4 of {@code flags} enables the "not configured" toast; bit 8 drops {@code callback}. */
    public static void startAiRequest(AiModesActivity ctx, IptvItem item, String feedback,
            AiModeAction callback, int flags) {
        boolean showUnavailableToast = (flags & 4) != 0;
        AiModeAction onUnavailable = (flags & 8) != 0 ? null : callback;
        // Missing credentials and an unconfigured client are handled the same way: an optional
        // toast, then the fallback callback, then return with no coroutine launched.
        IptvCredentials creds = ctx.credentialStore.loadCredentials();
        if (creds == null) {
            if (showUnavailableToast)
                Toast.makeText(ctx, "AI sync is not configured.", Toast.LENGTH_SHORT).show();
            if (onUnavailable != null) onUnavailable.getValue();
            return;
        }
        AiSyncClient ai = new AiSyncClient(
                creds.getSyncServerUrl(), creds.getSyncServerUsername(),
                creds.getSyncServerPassword(), creds.getSyncServerToken());
        if (!ai.isConfigured()) {
            if (showUnavailableToast)
                Toast.makeText(ctx, "AI sync is not configured.", Toast.LENGTH_SHORT).show();
            if (onUnavailable != null) onUnavailable.getValue();
            return;
        }
        // The toast flag and the possibly dropped callback are also passed to FeedbackSubmitter.
        BuildersKt.launch(ctx.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new FeedbackSubmitter(ai, ctx, creds, item, feedback,
                        showUnavailableToast, onUnavailable, null));
    }

    /**
     * Prefixes the current profile id with the trimmed sync username and a colon; for example,
     * username " viewer " and profile "p1" give "viewer:p1". A null or blank username leaves the
     * bare profile id.
     */
    public static final String scopedProfileId(AiModesActivity ctx, IptvCredentials creds) {
        PreferencesStore ps = ctx.profileStore;
        String base = ps.getCurrentProfile().getId();
        String user = creds.getSyncServerUsername();
        if (user != null) {
            String trimmed = StringsKt.trim(user).toString();
            if (!StringsKt.isBlank(trimmed)) base = trimmed + ":" + base;
        }
        return base;
    }

    /**
     * Sizes are converted from dp to pixels with the display density and truncated by the int
     * cast; at density 2.0 the 12 dp bottom padding becomes 24 px.
     */
    public final TextView createTitleView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(34.0F);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setGravity(Gravity.START);
        int b = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, 0, 0, b);
        return tv;
    }

    public final TextView createSectionHeader(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20.0F);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        int t = (int) (8 * getResources().getDisplayMetrics().density),
                b = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, t, 0, b);
        return tv;
    }

    public final TextView createBodyText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(0xFFDDDDDD);
        tv.setTextSize(14.0F);
        int b = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, 0, 0, b);
        return tv;
    }

    /**
     * Full-width row with a 10 dp bottom margin, used to space stacked inputs, buttons and cards.
     */
    public final LinearLayout.LayoutParams createRowParams() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int b = (int) (10 * getResources().getDisplayMetrics().density);
        p.setMargins(0, 0, 0, b);
        return p;
    }

    /**
     * Zero width plus weight 1 makes buttons in a row share its width equally; only buttons after
     * the first pass a positive left margin, which gives the gap between them.
     */
    public final LinearLayout.LayoutParams createWeightParams(int leftMarginDp) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        if (leftMarginDp > 0)
            p.setMargins((int) (leftMarginDp * getResources().getDisplayMetrics().density), 0, 0, 0);
        return p;
    }

    /**
     * Lowercases with Locale.ROOT and matches keyword substrings in a fixed order, so the first
     * group that matches wins. For example, "a quick action movie" returns "short" rather than
     * "action", and "a funny movie under two hours" is "short" through "under " or "hour". With no
     * match the result is "quality".
     */
    public static String modeForPrompt(String prompt) {
        String p = prompt.toLowerCase(Locale.ROOT);
        for (String kw : CollectionsKt.listOf("short", "quick", "under ", "minutes", "hour"))
            if (StringsKt.contains(p, kw, false)) return "short";
        for (String kw : CollectionsKt.listOf("family", "kids", "children", "everyone"))
            if (StringsKt.contains(p, kw, false)) return "family";
        for (String kw : CollectionsKt.listOf("action", "fight", "fast", "intense", "thriller"))
            if (StringsKt.contains(p, kw, false)) return "action";
        for (String kw : CollectionsKt.listOf("relax", "comfort", "easy", "calm"))
            if (StringsKt.contains(p, kw, false)) return "comfort";
        for (String kw : CollectionsKt.listOf("hidden", "underrated", "surprise", "different"))
            if (StringsKt.contains(p, kw, false)) return "hidden";
        for (String kw : CollectionsKt.listOf("new", "recent", "latest"))
            if (StringsKt.contains(p, kw, false)) return "new";
        return "quality";
    }
}
