/*
 * Builds a series hub screen: it reads the series item from the launching intent, shows a
 * scrolling loading page, and launches a load job in the activity's main coroutine scope using the
 * stored credentials. renderContent rebuilds the whole container from the episodes list and
 * selectedSeason: a title, counts, a resume or play-next button, a horizontal row of season chips,
 * and one card per episode of the selected season. onResume merges fresh progress snapshots into
 * episodes and renders again, and onDestroy cancels the scope. playEpisode opens PlaybackActivity
 * with the episode, a queue of all episodes with progress applied, and the episode's index in that
 * queue.
 */
package com.example.aiiptvviewer.ui.series;

import app.ai.DeferredAction;
import app.ai.sync.ItemComparator;
import app.ai.sync.ViewClickListener;
import app.browse.WatchRepository;
import app.episodes.Episodes;
import app.home.FocusAnimationListener;
import app.playback.IptvItemExtras;
import app.prefs.PreferencesStore;
import app.ui.focus.FocusHighlight;
import app.ui.series.EpisodeCard;
import app.ui.series.FocusKeyListener;
import app.ui.series.LoadSeriesEpisodesJob;
import app.ui.series.SeasonClickListener;
import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final
class SeriesHubActivity extends EdgeToEdgeActivity {

    public static final int DEFAULT_SEASON = 0;

    /**
     * Row height for each episode card, converted to pixels by screen density when the rows are
     * added; it leaves room for the 124dp thumbnail inside.
     */
    private static final int EPISODE_ROW_HEIGHT_DP = 140;
    /**
     * Thumbnail width; the text column's 238dp left margin is this 220dp plus the thumbnail's 10dp
     * left margin and an 8dp gap.
     */
    private static final int THUMBNAIL_WIDTH_DP = 220;

    public IptvItem seriesItem;
    public LinearLayout container;
    public WatchRepository watchRepository;
    /**
     * Starts as an empty list so renderContent and onResume can iterate before any load, and
     * onResume skips refreshing while it is still empty.
     */
    public List<IptvItem> episodes = EmptyList.INSTANCE;
    /**
     * Compared against season numbers in which a null season maps to 0, so the default of 0 shows
     * the Specials bucket until another value is set.
     */
    public int selectedSeason;
    /**
     * One-shot flag: renderContent clears it after posting a focus request for the selected chip,
     * so later re-renders do not move focus.
     */
    public boolean needsInitialFocus;

    /**
     * Jobs launched here run on the main dispatcher and live until onDestroy cancels this scope.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        watchRepository = new WatchRepository(this);
        // May be null; the content view is still set first, and the check below finishes the
        // activity before anything reads the item.
        seriesItem = IptvItemExtras.readIptvItem(getIntent());

        ScrollView root = new ScrollView(this);
        root.setBackgroundResource(R.drawable.bg_app);
        root.setFillViewport(true);
        // Clipping is switched off here and on the container, chip row and cards, so children
        // drawn past their parent's bounds stay visible.
        root.setClipChildren(false);
        // The ScrollView only takes focus itself when no descendant wants it, so D-pad focus lands
        // on chips and cards.
        root.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setPadding(
                Widgets.dpToPx(this, 48),
                Widgets.dpToPx(this, 36),
                Widgets.dpToPx(this, 48),
                Widgets.dpToPx(this, 36)
        );

        root.addView(container);
        setContentView(root);

        if (seriesItem == null) {
            finish();
            return;
        }

        container.removeAllViews();
        container.addView(
                createTitleView(seriesItem.getTitle()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        // This placeholder stays until renderContent clears the container and rebuilds it.
        container.addView(
                createBodyText("Loading seasons and episode progress…"),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        PreferencesStore preferences = new PreferencesStore(this, 4);
        IptvCredentials credentials = preferences.getCredentials();

        // Without credentials the message is appended under the loading text and no job starts, so
        // episodes stays empty and onResume never re-renders.
        if (credentials == null) {
            container.addView(
                    createBodyText("IPTV credentials are missing."),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            return;
        }

        // Launched with default start on the main scope; the job receives this activity, the
        // credentials and the series item.
        BuildersKt.launch(
                scope,
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new LoadSeriesEpisodesJob(this, credentials, seriesItem)
        );
    }

    @Override
    public final void onDestroy() {
        // Cancelling before super.onDestroy stops a load job that is still running once the
        // activity is being torn down.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Nothing to refresh until episodes have been loaded; on later resumes, such as after
        // returning from PlaybackActivity, progress is re-read.
        if (container == null || episodes.isEmpty()) return;

        // Replaces the list with a copy carrying the latest snapshots, so the next-episode choice
        // and card progress reflect recent watching.
        episodes = Episodes.withProgress(episodes, watchRepository.getProgressSnapshots());
        renderContent();
    }

    public final void renderContent() {
        // Every call discards all views and rebuilds them; only the fields carry state between
        // renders.
        container.removeAllViews();

        IptvItem series = seriesItem;
        if (series == null) return;

        // Each episode maps to its season with null as 0, then distinct and sorted ascending;
        // seasons 2, null, 1, 2 give [0, 1, 2], so Specials comes first.
        ArrayList<Integer> seasonNumbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(episodes, 10));
        for (IptvItem episode : episodes) {
            Integer seasonNumber = episode.getSeasonNumber();
            seasonNumbers.add(seasonNumber != null ? seasonNumber.intValue() : 0);
        }
        List<Integer> seasons = CollectionsKt.sorted(CollectionsKt.distinct(seasonNumbers));

        container.addView(
                createTitleView(series.getTitle()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        // The season count includes the Specials bucket; with the example above the text reads "3
        // seasons • 4 episodes".
        container.addView(
                createBodyText(seasons.size() + " seasons • " + episodes.size() + " episodes"),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        // Prefer an episode that was started but not finished, then the first unfinished one
        IptvItem nextEpisode = null;
        // Both scans follow the order of the episodes list, not season order, so "first" means
        // first in that list.
        for (IptvItem episode : episodes) {
            if (!episode.getCompleted() && episode.getPositionMs() > 0L) {
                nextEpisode = episode;
                break;
            }
        }

        if (nextEpisode == null) {
            for (IptvItem episode : episodes) {
                if (!episode.getCompleted()) {
                    nextEpisode = episode;
                    break;
                }
            }
        }

        if (nextEpisode != null) {
            EpisodeCard nextCard = EpisodeCard.of(nextEpisode);
            // An unfinished episode at 1200 ms gets "Resume • " plus its card label; one at 0 ms
            // gets "Play next • ".
            String actionLabel = nextEpisode.getPositionMs() > 0L ? "Resume" : "Play next";
            String buttonText = actionLabel + " • " + nextCard.label();
            // The button's click only calls getValue on this DeferredAction, which holds the
            // activity and the chosen episode.
            DeferredAction playAction = new DeferredAction(this, 6, nextEpisode);

            Button button = new Button(this);
            button.setText(buttonText);
            button.setOnClickListener(v -> playAction.getValue());
            Widgets.styleButton(button, ButtonStyle.PRIMARY);
            button.setContentDescription(actionLabel + " " + nextCard.label());

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // A 10dp bottom gap converted by density; at density 2.0 this is 20 px, and the int
            // cast truncates fractions.
            buttonParams.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
            container.addView(button, buttonParams);
        } else {
            // Reached when every episode is completed, and also when the episode list is empty.
            container.addView(
                    createBodyText("All episodes are watched. Choose an episode below to replay."),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
        }

        container.addView(
                createSectionHeader("Seasons"),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        LinearLayout seasonRow = new LinearLayout(this);
        seasonRow.setOrientation(LinearLayout.HORIZONTAL);
        seasonRow.setClipChildren(false);
        seasonRow.setClipToPadding(false);
        seasonRow.setPadding(
                0,
                (int) (2 * getResources().getDisplayMetrics().density),
                0,
                (int) (4 * getResources().getDisplayMetrics().density)
        );

        // A mutable holder so the posted focus lambda and the key wiring after the loop can reach
        // the chip chosen inside it.
        Ref.ObjectRef<View> selectedSeasonView = new Ref.ObjectRef<>();
        for (int season : seasons) {
            // Season 0, the bucket for episodes without a season number, is labelled Specials;
            // positive seasons show as "S1", "S2" and so on.
            String label = season > 0 ? "S" + season : "Specials";

            TextView view = new TextView(this);
            // A generated id is needed because the chip and first card are linked through
            // setNextFocusDownId and setNextFocusUpId.
            view.setId(View.generateViewId());
            view.setText(label);
            view.setTextSize(14f);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_primary));
            view.setPadding(
                    Widgets.dpToPx(view.getContext(), 18),
                    0,
                    Widgets.dpToPx(view.getContext(), 18),
                    0
            );
            view.setMinWidth(Widgets.dpToPx(view.getContext(), 84));
            view.setMinHeight(Widgets.dpToPx(view.getContext(), 48));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setClickable(true);
            // Only a chip whose season equals selectedSeason is selected; if none matches, no chip
            // is focused and no key links are made.
            view.setSelected(season == selectedSeason);

            if (view.isSelected()) {
                selectedSeasonView.element = view;
            }

            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bg_season_chip));
            view.setContentDescription(view.isSelected() ? label + ", selected" : label);

            // Each chip's listener receives the activity, that chip's season number and the
            // series.
            view.setOnClickListener(new SeasonClickListener(this, season, series));
            view.setOnFocusChangeListener(new FocusHighlight(view, 3));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Widgets.dpToPx(this, 48)
            );
            // A 10dp gap to the right of each chip separates them inside the scroller.
            params.setMargins(0, 0, Widgets.dpToPx(this, 10), 0);
            seasonRow.addView(view, params);
        }

        HorizontalScrollView seasonScroller = new HorizontalScrollView(this);
        seasonScroller.setHorizontalScrollBarEnabled(false);
        seasonScroller.setClipChildren(false);
        seasonScroller.addView(seasonRow);
        LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        float spacingDp = 10;
        scrollerParams.setMargins(0, 0, 0, (int) (getResources().getDisplayMetrics().density * spacingDp));
        container.addView(seasonScroller, scrollerParams);

        // Runs at most once per flag set, since the flag is cleared here before the request.
        if (needsInitialFocus) {
            needsInitialFocus = false;
            View selectedView = selectedSeasonView.element;
            if (selectedView != null) {
                // Posting waits until the chip is attached and laid out before requesting focus.
                selectedView.post(() -> selectedSeasonView.element.requestFocus());
            }
        }

        ArrayList<IptvItem> seasonEpisodes = new ArrayList<>();
        for (IptvItem episode : episodes) {
            Integer seasonNumber = episode.getSeasonNumber();
            // The same null-to-0 mapping as the chips, so Specials episodes land in season 0.
            if ((seasonNumber != null ? seasonNumber.intValue() : 0) == selectedSeason) {
                seasonEpisodes.add(episode);
            }
        }
        // The selected season's episodes are ordered with an ItemComparator before cards are
        // built.
        List<IptvItem> selectedEpisodes = CollectionsKt.sortedWith(seasonEpisodes, new ItemComparator(13));

        container.addView(
                createSectionHeader(
                        selectedSeason > 0
                                ? "Season " + selectedSeason + " • " + selectedEpisodes.size() + " episodes"
                                : "Specials • " + selectedEpisodes.size() + " episodes"
                ),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        ArrayList<View> episodeViews = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedEpisodes, 10));
        for (IptvItem selectedEpisode : selectedEpisodes) {
            // Each card shows the episode after applyProgress from the repository, separately from
            // the snapshot merge done in onResume.
            episodeViews.add(createEpisodeCard(watchRepository.applyProgress(selectedEpisode)));
        }

        for (View episodeView : episodeViews) {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (EPISODE_ROW_HEIGHT_DP * getResources().getDisplayMetrics().density)
            );
            // Cards use the same 10dp spacing as the season scroller below them.
            rowParams.setMargins(0, 0, 0, (int) (spacingDp * getResources().getDisplayMetrics().density));
            container.addView(episodeView, rowParams);
        }

        // Wire up keyboard navigation between season chips and first episode card
        View firstCard = CollectionsKt.firstOrNull(episodeViews);
        Object selectedChip = selectedSeasonView.element;
        // Key wiring needs both ends; a season with no cards or no selected chip skips it.
        if (selectedChip != null && firstCard != null) {
            View chipView = (View) selectedChip;
            chipView.setNextFocusDownId(firstCard.getId());
            firstCard.setNextFocusUpId(chipView.getId());

            // The selected chip and the first card each get a FocusKeyListener that holds the
            // other view.
            chipView.setOnKeyListener(new FocusKeyListener(firstCard, 0));
            firstCard.setOnKeyListener(new FocusKeyListener(chipView, 1));
        }
    }

    public final void playEpisode(IptvItem episode) {
        // The queue is rebuilt from the current episodes with fresh snapshots, so playback gets
        // up-to-date positions, and the index is found in that same queue.
        List<IptvItem> queue = Episodes.withProgress(episodes, watchRepository.getProgressSnapshots());
        int index = Episodes.indexOfItem(queue, episode);

        // These extra keys must match what PlaybackActivity reads; the queue is copied into a new
        // ArrayList so the extra holds a concrete list.
        Intent intent = new Intent(this, PlaybackActivity.class)
                .putExtra("iptvItem", watchRepository.applyProgress(episode))
                .putExtra("EPISODE_QUEUE", new ArrayList<>(queue))
                .putExtra("EPISODE_INDEX", index);

        startActivity(intent);
    }

    /**
     * Page title at 34sp bold with a 12dp bottom gap before the content below.
     */
    public final TextView createTitleView(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_primary));
        view.setTextSize(34f);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setGravity(Gravity.START);
        view.setPadding(0, 0, 0, (int) (12 * getResources().getDisplayMetrics().density));
        return view;
    }

    /**
     * Section header at 20sp bold with 8dp of padding above and below.
     */
    public final TextView createSectionHeader(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_primary));
        view.setTextSize(20f);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setPadding(
                0,
                (int) (8 * getResources().getDisplayMetrics().density),
                0,
                (int) (8 * getResources().getDisplayMetrics().density)
        );
        return view;
    }

    /**
     * Body text in opaque light grey at 14sp with an 8dp bottom gap.
     */
    public final TextView createBodyText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(0xFFDDDDDD);
        view.setTextSize(14f);
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        return view;
    }

    /**
     * Builds one focusable card: a FrameLayout with the thumbnail at the left and a text column
     * offset past it, all filled from EpisodeCard.of(episode).
     */
    private View createEpisodeCard(IptvItem episode) {
        EpisodeCard card = EpisodeCard.of(episode);

        FrameLayout item = new FrameLayout(this);
        item.setId(View.generateViewId());
        item.setFocusable(true);
        item.setFocusableInTouchMode(true);
        item.setClickable(true);
        item.setBackgroundResource(R.drawable.bg_card_minimal);
        item.setClipChildren(false);
        item.setClipToPadding(false);
        // Watched episodes are dimmed to 0.82 alpha; unwatched ones stay fully opaque.
        item.setAlpha(card.watched ? 0.82f : 1.0f);

        // The accessibility text joins only the non-blank parts with ". ", so a blank detail is
        // left out rather than leaving an empty segment.
        String[] descriptionParts = new String[]{card.title, card.subtitle, card.detail, card.meta};
        ArrayList<String> nonBlankParts = new ArrayList<>();
        for (String part : ArraysKt.asList(descriptionParts)) {
            if (!StringsKt.isBlank(part)) {
                nonBlankParts.add(part);
            }
        }
        item.setContentDescription(String.join(". ", nonBlankParts));
        // A click on the card goes to a ViewClickListener holding the activity and this episode.
        item.setOnClickListener(new ViewClickListener(this, 1, episode));
        item.setOnFocusChangeListener(new FocusAnimationListener(item, 1, card));

        ImageView thumbnailView = new ImageView(this);
        String backdropUrl = episode.getBackdropUrl();
        // Scale type follows the same backdrop test as the Glide transform below, so backdrops are
        // cropped and covers are fitted inside.
        thumbnailView.setScaleType(
                backdropUrl != null && !StringsKt.isBlank(backdropUrl)
                        ? ImageView.ScaleType.CENTER_CROP
                        : ImageView.ScaleType.CENTER_INSIDE
        );
        thumbnailView.setBackgroundResource(R.drawable.bg_card_thumb);
        thumbnailView.setClipToOutline(true);
        thumbnailView.setContentDescription("");

        FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(
                Widgets.dpToPx(this, THUMBNAIL_WIDTH_DP),
                Widgets.dpToPx(this, 124)
        );
        thumbnailParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        // The 10dp left margin is part of the 238dp text offset.
        thumbnailParams.setMargins(Widgets.dpToPx(this, 10), 0, 0, 0);

        item.addView(thumbnailView, thumbnailParams);

        // Backdrop first, cover as fallback
        String thumbUrl = episode.getBackdropUrl();
        // A blank or missing backdrop falls back to the cover URL.
        if (thumbUrl == null || StringsKt.isBlank(thumbUrl)) {
            thumbUrl = episode.getCoverUrl();
        }
        if (thumbUrl != null && !StringsKt.isBlank(thumbUrl)) {
            // Glide.with(this) ties the image request to this activity's lifecycle.
            RequestBuilder<android.graphics.drawable.Drawable> thumbRequest = Glide.with(this).load(thumbUrl);

            String requestBackdropUrl = episode.getBackdropUrl();
            if (requestBackdropUrl != null && !StringsKt.isBlank(requestBackdropUrl)) {
                thumbRequest = thumbRequest.centerCrop();
            } else {
                thumbRequest = thumbRequest.centerInside();
            }

            // The placeholder shows while the image loads; with no URL at all no request is made
            // and the thumbnail keeps only its background drawable.
            thumbRequest.placeholder(R.drawable.bg_card_thumb).into(thumbnailView);
        }

        LinearLayout textContainer = new LinearLayout(this);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        textContainer.setPadding(
                Widgets.dpToPx(this, 14),
                Widgets.dpToPx(this, 10),
                Widgets.dpToPx(this, 16),
                Widgets.dpToPx(this, 10)
        );

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The left margin clears the thumbnail: 10dp margin plus 220dp width plus an 8dp gap.
        textParams.leftMargin = Widgets.dpToPx(this, 238);
        textParams.rightMargin = Widgets.dpToPx(this, 8);

        item.addView(textContainer, textParams);

        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);

        TextView episodeNumber = new TextView(this);
        episodeNumber.setText(card.title);
        episodeNumber.setTextColor(ContextCompat.getColor(episodeNumber.getContext(), R.color.text_secondary));
        episodeNumber.setTextSize(17f);
        episodeNumber.setTypeface(Typeface.DEFAULT_BOLD);
        episodeNumber.setGravity(Gravity.CENTER_VERTICAL);
        // A fixed 68dp width for the episode label keeps the titles lined up across cards.
        headerRow.addView(episodeNumber, new LinearLayout.LayoutParams(
                Widgets.dpToPx(this, 68),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        TextView episodeTitle = new TextView(this);
        episodeTitle.setText(card.subtitle);
        episodeTitle.setTextColor(ContextCompat.getColor(episodeTitle.getContext(), R.color.text_primary));
        episodeTitle.setTextSize(19f);
        episodeTitle.setTypeface(Typeface.DEFAULT_BOLD);
        episodeTitle.setMaxLines(1);
        episodeTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take the rest of the header row and end in an
        // ellipsis instead of pushing past the card.
        headerRow.addView(episodeTitle, new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        ));

        textContainer.addView(headerRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // The detail line is added only when the detail text is not blank, so cards without one
        // are shorter in the text column.
        if (!StringsKt.isBlank(card.detail)) {
            TextView detailView = new TextView(this);
            detailView.setText(card.detail);
            detailView.setTextColor(ContextCompat.getColor(detailView.getContext(), R.color.text_muted));
            detailView.setTextSize(13f);
            detailView.setMaxLines(1);
            detailView.setEllipsize(TextUtils.TruncateAt.END);
            detailView.setPadding(
                    0,
                    Widgets.dpToPx(detailView.getContext(), 2),
                    0,
                    Widgets.dpToPx(detailView.getContext(), 3)
            );
            textContainer.addView(detailView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        LinearLayout progressRow = new LinearLayout(this);
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);

        TextView progressLabel = new TextView(this);
        progressLabel.setText(card.meta);
        // Watched episodes use the dim colour for both the label and the bar; others use the
        // accent colour.
        progressLabel.setTextColor(ContextCompat.getColor(progressLabel.getContext(), card.watched ? R.color.text_dim : R.color.accent));
        progressLabel.setTextSize(13f);
        progressLabel.setTypeface(Typeface.DEFAULT_BOLD);
        progressRow.addView(progressLabel, new LinearLayout.LayoutParams(
                Widgets.dpToPx(this, 112),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        ProgressBar progressBar = new ProgressBar(
                this,
                null,
                android.R.attr.progressBarStyleHorizontal
        );
        // With max 100, card.progress is read as a percent, for example 45 fills 45% of the 150dp
        // bar.
        progressBar.setMax(100);
        progressBar.setProgress(card.progress);
        progressBar.setProgressTintList(ColorStateList.valueOf(
                ContextCompat.getColor(progressBar.getContext(), card.watched ? R.color.text_dim : R.color.accent)
        ));
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(progressBar.getContext(), R.color.progress_track)
        ));
        // The bar is dimmed further on watched cards, on top of the whole card's 0.82 alpha.
        progressBar.setAlpha(card.watched ? 0.60f : 1.0f);
        progressRow.addView(progressBar, new LinearLayout.LayoutParams(
                Widgets.dpToPx(this, 150),
                Widgets.dpToPx(this, 5)
        ));

        textContainer.addView(progressRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return item;
    }

}
