package com.example.aiiptvviewer.ui.profiles;

import B4.m_2;

import app.discover.ConfirmAction;
import app.browse.CatalogStore;
import browse.TasteProfile;
import choices.ChoiceToggleAction;
import app.notes.draft.FragmentBackHandler;
import app.notes.draft.NoteMapFunction;
import app.prefs.PreferencesStore;
import runnables.PostedRunnable;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import H4.o_2;
import H4.v_2;

import app.sync2.f;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.UserProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import n4.j;
import n4.k_2;
import n4.r_2;

public final class ProfileTasteActivity extends EdgeToEdgeActivity {
    /**
     * List order is display order, filled four per row.
     */
    public static final List genreOptions = k_2.Z(new String[]{"Action", "Comedy", "Drama", "Documentary", "Sci-Fi", "Thriller",
            "Animation", "Family"});
    public static final List moodOptions = k_2.Z(new String[]{"Feel-good", "Dark", "Funny", "Thoughtful", "Relaxed", "Intense",
            "Inspiring", "Surprising"});
    public static final List paceOptions = k_2.Z(new String[]{"Slow burn", "Steady", "Fast-paced", "Short & punchy"});
    public PreferencesStore profileStore;
    public String profileId;
    public String profileName;
    public Button saveButton;
    public Button initialFocusButton;
    /**
     * Insertion order is kept and a repeated option is stored once. This also applies when the
     * saved taste is loaded.
     */
    public final LinkedHashSet selectedGenres = new LinkedHashSet<>();
    public final LinkedHashSet selectedMoods = new LinkedHashSet<>();
    public final LinkedHashSet selectedPacing = new LinkedHashSet<>();
    public final LinkedHashSet selectedTitles = new LinkedHashSet<>();
    public final ArrayList choiceButtons = new ArrayList<>();

    public final LinearLayout.LayoutParams createWeightedParams() {
        // Zero width with weight 1 splits the row evenly. The cast truncates, so density 2.625
        // gives 10px margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
        params.setMarginStart((int) (4 * getResources().getDisplayMetrics().density));
        params.setMarginEnd((int) (4 * getResources().getDisplayMetrics().density));
        return params;
    }

    public final void addChoiceSection(LinearLayout layout, String title, List options, LinkedHashSet selected) {
        layout.addView(Widgets.sectionTitle(this, title), Widgets.fullWidthParams());
        // Options are laid out in rows of four
        for (List rowOptions : (ArrayList<List>) j.h0(4, options)) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(16);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            row.setLayoutParams(rowParams);
            for (String option : (List<String>) rowOptions) {
                // The holder exists before the button because the toggle needs it. The button is
                // placed in it right after creation.
                m_2 buttonHolder = new m_2(0);
                ChoiceToggleAction toggle = new ChoiceToggleAction(selected, option, this, buttonHolder);
                Button choiceButton = Widgets.button(this, option, ButtonStyle.SECONDARY, toggle);
                buttonHolder.q = choiceButton;
                ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(0, Widgets.dp(this, 58), 1.0F);
                buttonParams.setMarginStart(Widgets.dp(this, 4));
                buttonParams.setMarginEnd(Widgets.dp(this, 4));
                choiceButton.setLayoutParams(buttonParams);
                // Reflects selections preloaded from the stored taste, so rebuild sections only
                // after loading it.
                updateChoiceButton(choiceButton, option, selected.contains(option));
                choiceButtons.add(new m4.b_2(choiceButton, option));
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

    public final void saveProfile() {
        profileStore.saveTaste(profileId, new TasteProfile(j.B0(selectedGenres), j.B0(selectedMoods), j.B0(selectedPacing),
                j.B0(selectedTitles), true, true, System.currentTimeMillis()));
        // -1 is RESULT_OK. The caller sees cancel only through the path at the end of onCreate.
        setResult(-1);
        finish();
    }

    public final void updateChoiceButton(Button button, String label, boolean selected) {
        button.setSelected(selected);
        // Selection is carried in the text and content description, not only in setSelected.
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
            trimmed = I4.j.B0(extra).toString();
        } else {
            trimmed = null;
        }
        // A missing extra becomes an empty id, which matches no profile below unless one has an
        // empty id.
        profileId = trimmed == null ? "" : trimmed;
        UserProfile profile = null;
        // First profile with an equal id wins.
        Iterator iterator = profileStore.getProfiles().iterator();
        while (iterator.hasNext()) {
            UserProfile candidate = (UserProfile) iterator.next();
            if (Objects.equals(candidate.getId(), profileId)) {
                profile = candidate;
                break;
            }
        }
        // Without a matching profile, no UI is built and the activity ends with result 0.
        if (!I4.j.i0(profileId) && profile != null) {
            profileName = profile.getName();
            TasteProfile taste = profileStore.getTaste(profileId);
            selectedGenres.addAll(taste.genres);
            selectedMoods.addAll(taste.moods);
            selectedPacing.addAll(taste.pacing);
            selectedTitles.addAll(taste.titles);
            h().a(this, new FragmentBackHandler(2, this));
            ScrollView scrollView = new ScrollView(this);
            scrollView.setBackgroundResource(2131230857);
            // Stretches short content to the full height.
            scrollView.setFillViewport(true);
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(1);
            content.setPadding(Widgets.dp(this, 48), Widgets.dp(this, 36), Widgets.dp(this, 48), Widgets.dp(this, 36));
            scrollView.addView(content);
            String heading = getString(2131886398, profileName);
            content.addView(Widgets.sectionTitle(this, heading), Widgets.fullWidthParams());
            String intro = getString(2131886388);
            content.addView(Widgets.bodyText(this, intro), Widgets.fullWidthParams());
            String genreTitle = getString(2131886387);
            addChoiceSection(content, genreTitle, genreOptions, selectedGenres);
            String moodTitle = getString(2131886389);
            addChoiceSection(content, moodTitle, moodOptions, selectedMoods);
            String paceTitle = getString(2131886392);
            addChoiceSection(content, paceTitle, paceOptions, selectedPacing);
            // Up to eight titles from the catalog store; an empty list if loading them fails
            Object titlesResult;
            try {
                v_2 ordered = o_2.f0(j.g0(new CatalogStore(this).getItems()), new NoteMapFunction(3));
                NoteMapFunction filterFunction = new NoteMapFunction(4);
                H4.i_2 filtered = new H4.i_2(ordered, true, filterFunction);
                NoteMapFunction mapFunction = new NoteMapFunction(5);
                // At most eight titles.
                titlesResult = o_2.i0(o_2.h0(new H4.c_2(filtered, mapFunction, 0), 8));
            } catch (Throwable e) {
                titlesResult = f.l(e);
            }
            r_2 emptyList = r_2.p;
            // A result of that type is treated as no titles rather than cast to a list.
            List titleOptions = (List) (titlesResult instanceof m4.c_2 ? emptyList : titlesResult);
            // Skips the titles heading when there is nothing to pick.
            if (!titleOptions.isEmpty()) {
                String titlesTitle = getString(2131886386);
                addChoiceSection(content, titlesTitle, titleOptions, selectedTitles);
            }
            String footer = getString(2131886393);
            content.addView(Widgets.bodyText(this, footer), Widgets.fullWidthParams());
            LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(0);
            actions.setGravity(16);
            String saveLabel = getString(2131886394);
            (saveButton = Widgets.button(this, saveLabel, ButtonStyle.PRIMARY, new ConfirmAction(this, 0))).setLayoutParams(createWeightedParams());
            actions.addView(saveButton);
            String skipLabel = getString(2131886397);
            ConfirmAction skipAction = new ConfirmAction(this, 1);
            View skipButton = Widgets.button(this, skipLabel, ButtonStyle.SECONDARY, skipAction);
            skipButton.setLayoutParams(createWeightedParams());
            actions.addView(skipButton);
            content.addView(actions, Widgets.fullWidthParams());
            String hintText = getString(2131886385);
            TextView hint = Widgets.bodyText(this, hintText);
            hint.setGravity(1);
            hint.setPadding(0, Widgets.dp(this, 14), 0, 0);
            content.addView(hint, Widgets.fullWidthParams());
            // Focus starts on the first choice, or on the save button when there is none
            m4.b_2 firstChoice = (m4.b_2) j.m0(choiceButtons);
            Button focusTarget;
            if (firstChoice == null || (focusTarget = (Button) firstChoice.p) == null) {
                focusTarget = saveButton;
            }
            initialFocusButton = focusTarget;
            setContentView(scrollView);
            // Posted so it runs after the content view is set and attached.
            getWindow().getDecorView().post(new PostedRunnable(this, 23));
            // Keeps the success path from reaching setResult(0).
            return;
        }
        setResult(0);
        finish();
    }
}
