/*
 * Builds the keyword filter screen in code: a centered column with a title, a subtitle, a
 * multi-line input pre-filled from KeywordFilter's hidden keywords, and save and reset buttons.
 * Both buttons route clicks through CleanCatalogAction and differ only in the selector passed (0
 * for the primary button, 1 for the secondary). The store must exist before the input is filled,
 * and the input stays reachable through keywordInput after onCreate returns.
 */
package com.example.aiiptvviewer.ui.clean;

import kotlin.jvm.internal.Intrinsics;

import app.browse.KeywordFilter;

import clean.CleanCatalogAction;

import ui.EdgeToEdgeActivity;
import ui.ButtonStyle;
import ui.Widgets;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aiiptvviewer.R;


public final class CleanCatalogActivity extends EdgeToEdgeActivity {

    public KeywordFilter cleanCatalogStore;

    /**
     * The only reference to the input kept past onCreate; it holds the user's edited keyword text.
     */
    public EditText keywordInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.cleanCatalogStore = new KeywordFilter(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(
            Widgets.dpToPx(this, 48),
            Widgets.dpToPx(this, 48),
            Widgets.dpToPx(this, 48),
            Widgets.dpToPx(this, 48)
        );
        root.setBackgroundResource(R.drawable.bg_app_dark);

        // Title
        TextView title = new TextView(this);
        title.setText(this.getString(R.string.clean_catalog));
        title.setTextSize(34);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        root.addView(title, Widgets.createLayoutParams(this, 760));

        // Subtitle
        TextView subtitle = new TextView(this);
        subtitle.setText("Hide clutter by keyword. This affects Home, Movies, Series, and Kids-safe profile filtering.");
        subtitle.setTextSize(16);
        subtitle.setTextColor(0xFFCCCCCC);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setPadding(0, 10, 0, 22);
        root.addView(subtitle, Widgets.createLayoutParams(this, 760));

        // Input field
        EditText input = Widgets.createEditText(1, this, this.getString(R.string.clean_keywords_hint));
        input.setHint(this.getString(R.string.clean_keywords_hint));
        // Turning off single-line mode with four minimum lines lets long keyword lists wrap and
        // stay visible.
        input.setSingleLine(false);
        input.setMinLines(4);

        KeywordFilter filter = this.cleanCatalogStore;
        if (filter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cleanCatalogStore");
            throw null;
        }

        // Keywords are joined with a comma and a space, so ["news", "radio"] shows as "news,
        // radio"; an empty collection gives an empty field.
        input.setText(String.join(", ", filter.getHiddenKeywords()));
        this.keywordInput = input;
        root.addView(input, Widgets.createMarginParams(this, 760, 10));

        // Save button
        String saveText = this.getString(R.string.save_filter);
        // Selector 0 goes with the Save button and 1 with Reset; both actions receive this
        // activity.
        CleanCatalogAction saveAction = new CleanCatalogAction(this, 0);
        root.addView(
            Widgets.createButton(this, saveText, ButtonStyle.PRIMARY, saveAction),
            Widgets.createMarginParams(this, 760, 10)
        );

        // Reset button
        String resetText = "Reset Smart Defaults";
        CleanCatalogAction resetAction = new CleanCatalogAction(this, 1);
        root.addView(
            Widgets.createButton(this, resetText, ButtonStyle.SECONDARY, resetAction),
            Widgets.createLayoutParams(this, 760)
        );

        // Set last, after every child has been added to root.
        this.setContentView(root);
    }
}
