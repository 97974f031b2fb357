/*
 * Builds a scrollable live TV guide from the catalog's live channels and the cached EPG programs.
 * renderGuide clears the container, caps the channel list, groups the channels by category in
 * sorted order, and gives each channel a card. Each card shows up to four programs that are
 * current or upcoming, or a generated placeholder when nothing is cached. The catalog and EPG
 * stores are created in onCreate before renderGuide reads them. The coroutine scope lives until
 * onDestroy cancels it. Program and detail clicks go to ItemClickListener instances bound to the
 * channel item.
 */
package com.example.aiiptvviewer.ui.live;

import app.ui.layout.SortComparator;

import app.epg.EpgCache;

import app.browse.CatalogStore;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import app.ai.DeferredAction;

import app.dispatch.ViewClickListener;

import app.live.ItemClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Browsable EPG guide for live channels.
 */
public final class LiveGuideActivity extends EdgeToEdgeActivity {

    public static final int INITIAL_STATE = 0;

    /**
     * The main-thread coroutine scope is tied to this activity's lifetime by the cancel call in
     * onDestroy.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    /**
     * onCreate assigns the container, and renderGuide clears and refills it. Calling renderGuide
     * before onCreate would dereference a null container.
     */
    public LinearLayout container;
    public CatalogStore catalogStore;
    public EpgCache epgStore;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stores must exist before renderGuide runs, because it reads the catalog items and
        // the EPG cache.
        catalogStore = new CatalogStore(this);
        epgStore = new EpgCache(this);

        final ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.drawable.app_background);
        scrollView.setFillViewport(true);

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(
                Widgets.dpToPx(this, 48),
                Widgets.dpToPx(this, 36),
                Widgets.dpToPx(this, 48),
                Widgets.dpToPx(this, 36)
        );

        scrollView.addView(container);
        setContentView(scrollView);

        renderGuide();
    }

    @Override
    public final void onDestroy() {
        // The scope is cancelled before super.onDestroy so that no coroutine keeps working against
        // a destroyed activity.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    public final LinearLayout.LayoutParams createRowParams() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The row spacing is a 10dp bottom margin; at density 3.0 that is 30 px, truncated by the
        // int cast.
        final int marginPx = (int) (10 * getResources().getDisplayMetrics().density);
        lp.setMargins(0, 0, 0, marginPx);
        return lp;
    }

    public final TextView createHeadingText(final String text) {
        final TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20f);
        tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
        tv.setPadding(0, (int) (8 * getResources().getDisplayMetrics().density), 0,
                (int) (8 * getResources().getDisplayMetrics().density));
        return tv;
    }

    public final TextView createBodyText(final String text) {
        final TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(0xFFDDDDDD);
        tv.setTextSize(14f);
        tv.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        return tv;
    }

    public final void renderGuide() {
        // Clearing first means that calling renderGuide again replaces the guide instead of adding
        // a second copy below it.
        container.removeAllViews();
        // Only the first 120 live items are shown, and the count shown in the text below is this
        // capped size, not the catalog total.
        final List<IptvItem> channels = CollectionsKt.take(
                catalogStore.getAvailableItemsOfType(ContentType.LIVE),
                120
        );

        final TextView title = new TextView(this);
        title.setText("Live TV Guide");
        title.setTextColor(Color.WHITE);
        title.setTextSize(34f);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        title.setGravity(Gravity.START);
        title.setPadding(0, 0, 0, (int) (12 * getResources().getDisplayMetrics().density));
        container.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        container.addView(
                createBodyText(channels.size() + " channels \u2022 Select a program or channel to start playback."),
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        // The refresh action receives the capped channel list, and ViewClickListener with code 9
        // wraps it as the button's click handler.
        final DeferredAction refreshAction = new DeferredAction(this, 5, channels);
        final Button refreshButton = new Button(this);
        refreshButton.setText("Refresh Now/Next EPG");
        refreshButton.setOnClickListener(new ViewClickListener(refreshAction, 9));
        Widgets.styleButton(refreshButton, ButtonStyle.PRIMARY);
        container.addView(refreshButton, createRowParams());

        // With no channels, only the title, count, refresh button and a hint are shown, and no
        // category cards are built.
        if (channels.isEmpty()) {
            container.addView(
                    createBodyText("No live channels loaded. Refresh the catalog first."),
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );
            return;
        }

        final LinkedHashMap<String, List<IptvItem>> grouped = new LinkedHashMap<>();
        for (final IptvItem item : channels) {
            // Channels with a null category are collected under "Live Channels". LinkedHashMap
            // keeps each bucket's channels in catalog order.
            final String category = item.getCategoryName() != null ? item.getCategoryName() : "Live Channels";
            List<IptvItem> bucket = grouped.get(category);
            if (bucket == null) {
                bucket = new ArrayList<>();
                grouped.put(category, bucket);
            }
            bucket.add(item);
        }

        // toSortedMap orders the categories by natural String order, which is case-sensitive, so
        // "News", "Kids" and "sports" are shown as "Kids", "News", "sports".
        final Set<Map.Entry<String, List<IptvItem>>> entrySet = MapsKt.toSortedMap(grouped).entrySet();
        for (final Map.Entry<String, List<IptvItem>> entry : entrySet) {
            final String category = entry.getKey();
            final List<IptvItem> categoryChannels = entry.getValue();
            container.addView(createHeadingText(category), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // Each category shows at most 40 channel cards, so a large category cannot fill the
            // screen on its own.
            for (final IptvItem item : CollectionsKt.take(categoryChannels, 40)) {
                final LinearLayout channelGroup = new LinearLayout(this);
                channelGroup.setOrientation(LinearLayout.VERTICAL);
                channelGroup.setBackground(Widgets.createCardBackground(this));
                channelGroup.setElevation(Widgets.dpToPx(this, 5));
                channelGroup.setPadding(
                        Widgets.dpToPx(this, 28),
                        Widgets.dpToPx(this, 24),
                        Widgets.dpToPx(this, 28),
                        Widgets.dpToPx(this, 24)
                );
                channelGroup.addView(
                        createHeadingText(item.getTitle()),
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );

                final String stableKey = item.getStableKey();
                List<EpgProgram> upcoming;
                // The cache is read and filtered while holding EpgCache.LOCK, the monitor that
                // other code can synchronize on to access the same cache one at a time.
                synchronized (EpgCache.LOCK) {
                    final long minGraceMs = 30L * 60_000L;
                    final long nowMs = System.currentTimeMillis();
                    final Iterable<EpgProgram> cached = epgStore.readCache();
                    final ArrayList<EpgProgram> forChannel = new ArrayList<>();
                    for (final EpgProgram program : cached) {
                        if (java.util.Objects.equals(program.getChannelStableKey(), stableKey)) {
                            forChannel.add(program);
                        }
                    }
                    final ArrayList<EpgProgram> active = new ArrayList<>();
                    for (final EpgProgram program : forChannel) {
                        // A program stays in the list until 30 minutes after it ends. At 21:10 the
                        // cutoff is 20:40, so a program ending at 20:45 is kept and one ending at
                        // 20:35 is dropped.
                        if (program.getEndTimeMs() > nowMs - minGraceMs) {
                            active.add(program);
                        }
                    }
                    // The remaining programs are ordered by SortComparator(11), and the first four
                    // of that order become the card's slots.
                    upcoming = CollectionsKt.sortedWith(active, new SortComparator(11));
                }
                Collection<EpgProgram> slots = CollectionsKt.take(upcoming, 4);
                if (slots.isEmpty()) {
                    // No cached EPG: show a placeholder covering the current half-hour block
                    final long nowMs = System.currentTimeMillis();
                    final long blockMs = 30L * 60_000L;
                    // The placeholder covers the 30-minute block since the epoch that contains the
                    // current time. With nowMs = 5,401,000, the remainder modulo 1,800,000 is
                    // 1,000, so the block runs from 5,400,000 to 7,200,000.
                    final long blockStart = nowMs - (nowMs % blockMs);
                    slots = CollectionsKt.listOf(
                            new EpgProgram(
                                    item.getStableKey(),
                                    item.getTitle(),
                                    "Live: " + item.getTitle(),
                                    "No provider EPG data cached yet.",
                                    blockStart,
                                    blockStart + blockMs,
                                    "Generated"
                            )
                    );
                }
                for (final EpgProgram program : CollectionsKt.take(slots, 4)) {
                    // Only programs that report live-now get the "LIVE n% •" prefix, giving labels
                    // such as "LIVE 42% • 9:00 PM–10:00 PM  News".
                    final String nowNextPrefix = program.isLiveNow()
                            ? "LIVE " + program.getProgressPercent() + "% \u2022 "
                            : "";
                    final long programStartMs = program.getStartTimeMs();
                    final String startLabel = DateFormat.getTimeInstance(DateFormat.SHORT)
                            .format(new Date(programStartMs));
                    final long programEndMs = program.getEndTimeMs();
                    final String endLabel = DateFormat.getTimeInstance(DateFormat.SHORT)
                            .format(new Date(programEndMs));
                    final String buttonText = nowNextPrefix + startLabel + "\u2013" + endLabel + "  "
                            + program.getProgramTitle();
                    // Every program button uses the same channel item with index 0, so all slots
                    // on one card start the same action, whichever program was tapped.
                    final ItemClickListener playAction = new ItemClickListener(this, item, 0);
                    final Button programButton = new Button(this);
                    programButton.setText(buttonText);
                    programButton.setOnClickListener(new ViewClickListener(playAction, 9));
                    Widgets.styleButton(programButton, ButtonStyle.SECONDARY);
                    channelGroup.addView(programButton, createRowParams());
                    // A description line is added only for non-blank text, and it is cut to its
                    // first 160 characters to keep each card compact.
                    if (!StringsKt.isBlank(program.getDescription())) {
                        channelGroup.addView(
                                createBodyText(
                                        StringsKt.take(program.getDescription(), 160)
                                ),
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        );
                    }
                }
                // The channel details button uses index 1 on the same item, which is separate from
                // the index-0 action on the program buttons.
                channelGroup.addView(Widgets.createButton(
                        this,
                        "Channel details",
                        ButtonStyle.SECONDARY,
                        new ItemClickListener(this, item, 1)
                ), createRowParams());
                // The finished card is added to the container after all of its rows, using the
                // same card spacing as the rest of the screen.
                container.addView(
                        channelGroup,
                        Widgets.createDefaultMarginParams(this, 0, 6)
                );
            }
        }
    }
}
