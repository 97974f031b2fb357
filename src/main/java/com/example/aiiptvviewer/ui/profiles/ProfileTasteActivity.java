/*
 * Lets the user pick taste preferences for one profile: genres, moods, pacing and up to eight
 * catalog titles. onCreate trims the profileId extra and looks for a matching profile in
 * PreferencesStore. If the id is blank or unknown, it finishes with result 0. Otherwise it loads
 * the stored taste into the four selection sets. It then builds a scrolling screen of choice
 * sections with addChoiceSection. Each button toggles its option in one set through
 * ChoiceToggleAction and is recorded in choiceButtons. saveProfile writes the sets back as a
 * PlaylistSession and finishes with result -1.
 */
package com.example.aiiptvviewer.ui.profiles;

import app.browse.PlaylistSession;
import app.browse.CatalogStore;
import choices.ChoiceToggleAction;
import app.notes.draft.FragmentBackHandler;
import app.notes.draft.NoteMapFunction;
import app.prefs.PreferencesStore;
import runnables.PostedRunnable;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.UserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ProfileTasteActivity extends EdgeToEdgeActivity {
    /**
     * The list order is the display order. addChoiceSection splits each list into rows of four.
     */
    public static final List genreOptions = CollectionsKt.listOf(new String[]{"Action", "Comedy", "Drama", "Documentary", "Sci-Fi", "Thriller",
            "Animation", "Family"});
    public static final List moodOptions = CollectionsKt.listOf(new String[]{"Feel-good", "Dark", "Funny", "Thoughtful", "Relaxed", "Intense",
            "Inspiring", "Surprising"});
    public static final List paceOptions = CollectionsKt.listOf(new String[]{"Slow burn", "Steady", "Fast-paced", "Short & punchy"});
    public PreferencesStore profileStore;
    public String profileId;
    public String profileName;
    public Button saveButton;
    public Button initialFocusButton;
    /**
     * LinkedHashSet keeps insertion order and drops duplicates, so toList in saveProfile yields
     * the options in the order they entered the set.
     */
    public final LinkedHashSet selectedGenres = new LinkedHashSet<>();
    public final LinkedHashSet selectedMoods = new LinkedHashSet<>();
    public final LinkedHashSet selectedPacing = new LinkedHashSet<>();
    public final LinkedHashSet selectedTitles = new LinkedHashSet<>();
    /**
     * Holds pairs of (button, option label) in creation order. Its first entry decides where focus
     * starts.
     */
    public final ArrayList choiceButtons = new ArrayList<>();

    public final LinearLayout.LayoutParams createWeightedParams() {
        // A width of 0 with weight 1 splits the row evenly among the buttons. The 4dp side margins
        // are converted with the display density and truncated to an int.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
        params.setMarginStart((int) (4 * getResources().getDisplayMetrics().density));
        params.setMarginEnd((int) (4 * getResources().getDisplayMetrics().density));
        return params;
    }

    public final void addChoiceSection(LinearLayout layout, String title, List options, LinkedHashSet selected) {
        layout.addView(Widgets.createTitleText(this, title), Widgets.createFullWidthParams());
        // Options are laid out in rows of four
        for (List rowOptions : CollectionsKt.chunked((Iterable<?>) options, 4)) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(16);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            row.setLayoutParams(rowParams);
            for (String option : (List<String>) rowOptions) {
                // The toggle action is created before the button exists. The holder is filled in
                // right after createButton, so the toggle still ends up with a reference to its
                // own button.
                Ref.ObjectRef buttonHolder = new Ref.ObjectRef();
                ChoiceToggleAction toggle = new ChoiceToggleAction(selected, option, this, buttonHolder);
                Button choiceButton = Widgets.createButton(this, option, ButtonStyle.SECONDARY, toggle);
                buttonHolder.element = choiceButton;
                ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(0, Widgets.dpToPx(this, 58), 1.0F);
                buttonParams.setMarginStart(Widgets.dpToPx(this, 4));
                buttonParams.setMarginEnd(Widgets.dpToPx(this, 4));
                choiceButton.setLayoutParams(buttonParams);
                // The first rendering already reflects the selection loaded from the stored
                // profile.
                updateChoiceButton(choiceButton, option, selected.contains(option));
                choiceButtons.add(new Pair(choiceButton, option));
                row.addView(choiceButton);
            }
            // Pad a short last row with empty cells so the buttons keep their width
            int emptyCells = 4 - rowOptions.size();
            for (int i = 0; i < emptyCells; i++) {
                row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1.0F));
            }
            layout.addView(row);
        }
    }

    /** Save and Skip both store the current choices; only Skip marks them skipped. */
    public final void saveProfile(boolean skipped) {
        // The sets are copied into lists along with the current time in milliseconds.
        profileStore.saveTasteProfile(profileId, new PlaylistSession(CollectionsKt.toList(selectedGenres), CollectionsKt.toList(selectedMoods), CollectionsKt.toList(selectedPacing),
                CollectionsKt.toList(selectedTitles), true, skipped, System.currentTimeMillis()));
        // -1 is RESULT_OK. Save and Skip both report success.
        setResult(-1);
        finish();
    }

    public final void updateChoiceButton(Button button, String label, boolean selected) {
        button.setSelected(selected);
        // Selected buttons show the label formatted into a string resource. The content
        // description also switches between two resources, so accessibility services announce the
        // state.
        button.setText(selected ? getString(2131886396, label) : label);
        button.setContentDescription(selected ? getString(2131886391, label) : getString(2131886390, label));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        profileStore = new PreferencesStore(this, 6);
        String extra = getIntent().getStringExtra("profileId");
        String trimmed;
        if (extra != null) {
            trimmed = StringsKt.trim(extra).toString();
        } else {
            trimmed = null;
        }
        // A missing extra becomes an empty string, which fails the isBlank check below.
        profileId = trimmed == null ? "" : trimmed;
        UserProfile profile = null;
        // A linear scan that keeps the first profile whose id equals profileId.
        Iterator iterator = profileStore.loadProfiles().iterator();
        while (iterator.hasNext()) {
            UserProfile candidate = (UserProfile) iterator.next();
            if (Objects.equals(candidate.getId(), profileId)) {
                profile = candidate;
                break;
            }
        }
        if (!StringsKt.isBlank(profileId) && profile != null) {
            profileName = profile.getName();
            PlaylistSession taste = profileStore.loadTasteProfile(profileId);
            selectedGenres.addAll(taste.genres);
            selectedMoods.addAll(taste.moods);
            selectedPacing.addAll(taste.pacing);
            selectedTitles.addAll(taste.favoriteTitles);
            // Back presses go to a FragmentBackHandler built with code 2 and this activity.
            getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(2, this));
            ScrollView scrollView = new ScrollView(this);
            scrollView.setBackgroundResource(2131230857);
            // fillViewport stretches the content to the viewport height when it is shorter than
            // the screen.
            scrollView.setFillViewport(true);
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(1);
            content.setPadding(Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 36), Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 36));
            scrollView.addView(content);
            String heading = getString(2131886398, profileName);
            content.addView(Widgets.createTitleText(this, heading), Widgets.createFullWidthParams());
            String intro = getString(2131886388);
            content.addView(Widgets.createBodyText(this, intro), Widgets.createFullWidthParams());
            String genreTitle = getString(2131886387);
            addChoiceSection(content, genreTitle, genreOptions, selectedGenres);
            String moodTitle = getString(2131886389);
            addChoiceSection(content, moodTitle, moodOptions, selectedMoods);
            String paceTitle = getString(2131886392);
            addChoiceSection(content, paceTitle, paceOptions, selectedPacing);
            // Up to eight titles from the catalog store; an empty list if loading them fails
            List titleOptions;
            try {
                // Trimmed non-blank titles, distinct ignoring case, at most eight.
                NoteMapFunction titleFunction = new NoteMapFunction(3);
                NoteMapFunction filterFunction = new NoteMapFunction(4);
                NoteMapFunction mapFunction = new NoteMapFunction(5);
                ArrayList<String> titles = new ArrayList<>();
                HashSet<Object> seenKeys = new HashSet<>();
                for (IptvItem item : new CatalogStore(this).getAvailableItems()) {
                    String itemTitle = (String) titleFunction.invoke(item);
                    // The filter runs first, so a rejected title never claims a key. seenKeys.add
                    // returns false for a repeated key, which skips that title.
                    if ((Boolean) filterFunction.invoke(itemTitle) && seenKeys.add(mapFunction.invoke(itemTitle))) {
                        titles.add(itemTitle);
                        // The loop stops once eight titles are accepted, even if more items
                        // remain.
                        if (titles.size() == 8) break;
                    }
                }
                titleOptions = titles;
            } catch (Throwable e) {
                titleOptions = CollectionsKt.emptyList();
            }
            if (!titleOptions.isEmpty()) {
                String titlesTitle = getString(2131886386);
                addChoiceSection(content, titlesTitle, titleOptions, selectedTitles);
            }
            String footer = getString(2131886393);
            content.addView(Widgets.createBodyText(this, footer), Widgets.createFullWidthParams());
            LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(0);
            actions.setGravity(16);
            String saveLabel = getString(2131886394);
            (saveButton = Widgets.createButton(this, saveLabel, ButtonStyle.PRIMARY, () -> { saveProfile(false); return Unit.INSTANCE; })).setLayoutParams(createWeightedParams());
            actions.addView(saveButton);
            String skipLabel = getString(2131886397);
            View skipButton = Widgets.createButton(this, skipLabel, ButtonStyle.SECONDARY, () -> { saveProfile(true); return Unit.INSTANCE; });
            skipButton.setLayoutParams(createWeightedParams());
            actions.addView(skipButton);
            content.addView(actions, Widgets.createFullWidthParams());
            String hintText = getString(2131886385);
            TextView hint = Widgets.createBodyText(this, hintText);
            // 1 is Gravity.CENTER_HORIZONTAL.
            hint.setGravity(1);
            hint.setPadding(0, Widgets.dpToPx(this, 14), 0, 0);
            content.addView(hint, Widgets.createFullWidthParams());
            // Focus starts on the first choice, or on the save button when there is none
            Pair firstChoice = (Pair) CollectionsKt.firstOrNull(choiceButtons);
            Button focusTarget;
            // genreOptions is non-empty, so choiceButtons already has entries at this point. The
            // save-button fallback only covers an empty list.
            if (firstChoice == null || (focusTarget = (Button) firstChoice.getFirst()) == null) {
                focusTarget = saveButton;
            }
            initialFocusButton = focusTarget;
            setContentView(scrollView);
            // Posting to the decor view makes the runnable run on a later main-thread pass, after
            // setContentView has taken effect.
            getWindow().getDecorView().post(new PostedRunnable(this, 23));
            return;
        }
        // 0 is RESULT_CANCELED. No UI is built when the profile cannot be found.
        setResult(0);
        finish();
    }
}
