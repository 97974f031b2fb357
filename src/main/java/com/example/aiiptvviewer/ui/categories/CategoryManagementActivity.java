/*
 * Builds the category management screen entirely in code: onCreate creates both stores, stacks a
 * title, subtitle and spinner into contentLayout, then reads the stored credentials. Without
 * credentials the spinner is swapped for a message; otherwise LoadCategoriesCoroutine is launched
 * on the main scope with the credentials and this activity. updateSummary turns a list of checkbox
 * rows into a count line, showMessage appends centered text, and savePreferences hands saving to
 * CategoryActionSupplier. onDestroy cancels the scope so launched work stops with the screen.
 */
package com.example.aiiptvviewer.ui.categories;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;



import app.browse.CatalogStore;
import app.browse.CategorySyncStore;

import app.prefs.PreferencesStore;

import app.ui.categories.CategoryActionSupplier;
import app.ui.categories.LoadCategoriesCoroutine;

import ui.EdgeToEdgeActivity;
import ui.Widgets;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.IptvCredentials;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;



public final class CategoryManagementActivity extends EdgeToEdgeActivity {

    /**
     * Both stores are created in onCreate from this activity and stay null until it runs.
     */
    public CategorySyncStore categorySyncStore;

    public CatalogStore catalogStore;

    /**
     * Insertion-ordered map, so iterating it yields entries in the order they were put.
     */
    public final LinkedHashMap categoryRows = new LinkedHashMap();

    public LinearLayout contentLayout;

    /**
     * Scope on the main dispatcher; cancelled in onDestroy, so coroutines launched on it end with
     * the activity.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    public static final int ZERO_VALUE = 0;

    /**
     * Counts rows whose checkbox (each Pair's second) is checked and rows whose checkbox is
     * VISIBLE, then writes the summary, adding the shown count only when some rows are hidden.
     * Example: 10 rows, 3 checked, 4 visible gives "3 of 10 selected | 4 shown"; with all 10
     * visible it gives "3 of 10 selected". An empty list skips both loops and yields "0 of 0
     * selected".
     */
    public static void updateSummary(TextView summaryText, List rows) {
        int selectedCount = 0;
        if (!(rows instanceof Collection) || !rows.isEmpty()) {
            Iterator iterator = rows.iterator();

            int result = 0;
            while (iterator.hasNext()) {
                Pair row = (Pair) iterator.next();
                // The ++result < 0 test trips only if the count wraps past Integer.MAX_VALUE,
                // throwing instead of reporting a negative count.
                if (((CheckBox) row.getSecond()).isChecked() && ++result < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
            selectedCount = result;
        }

        int visibleCount = 0;
        if (!(rows instanceof Collection) || !rows.isEmpty()) {
            Iterator iterator = rows.iterator();

            int result = 0;
            while (iterator.hasNext()) {
                Pair row = (Pair) iterator.next();
                // Visibility 0 is View.VISIBLE; INVISIBLE and GONE rows are not counted as shown.
                if (((CheckBox) row.getSecond()).getVisibility() == 0 && ++result < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
            visibleCount = result;
        }

        summaryText.setText(
            visibleCount == rows.size()
                ? selectedCount + " of " + rows.size() + " selected"
                : selectedCount + " of " + rows.size() + " selected | " + visibleCount + " shown"
        );
    }

    /**
     * Appends a centered white line of text below whatever contentLayout already holds; it throws
     * if called before onCreate assigns contentLayout.
     */
    public final void showMessage(String message) {
        LinearLayout parent = this.contentLayout;
        if (parent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
            throw null;
        }

        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setTextSize(18.0f);
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setPadding(0, 24, 0, 0);

        int widthDp = getResources().getConfiguration().screenWidthDp;
        // The 96 subtracts the 48dp side padding set in onCreate. A 1280dp-wide screen leaves
        // 1184, which is at least 844, so the text gets a fixed 820dp width. An 800dp screen
        // leaves 704, so the text fills the width (-1, MATCH_PARENT) instead. A width of 0 also
        // falls back to filling the width.
        boolean hasSpace = widthDp != 0 && widthDp - 96 >= 844;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            hasSpace ? (int)(820 * getResources().getDisplayMetrics().density) : -1,
            -2
        );
        params.gravity = 1;
        parent.addView(textView, params);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.categorySyncStore = new CategorySyncStore(this);
        this.catalogStore = new CatalogStore(this);

        // Build scrollable root
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.drawable.bg_app_dark);
        scrollView.setFillViewport(true);

        // Content layout
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(
            Widgets.dpToPx(this, 48),
            Widgets.dpToPx(this, 36),
            Widgets.dpToPx(this, 48),
            Widgets.dpToPx(this, 36)
        );
        this.contentLayout = content;
        scrollView.addView(content);
        setContentView(scrollView);

        // Add title
        LinearLayout layout = this.contentLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
            throw null;
        }
        TextView title = new TextView(this);
        title.setText("Manage Categories");
        title.setTextSize(34.0f);
        title.setTextColor(-1);
        title.setGravity(17);
        layout.addView(title, Widgets.createLayoutParams(this, 820));

        // Add subtitle
        LinearLayout layout2 = this.contentLayout;
        if (layout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
            throw null;
        }
        TextView subtitle = new TextView(this);
        subtitle.setText("Choose which IPTV categories are allowed to refresh into Home. Use All Categories to return to provider defaults.");
        subtitle.setTextSize(16.0f);
        subtitle.setTextColor(-3355444);
        subtitle.setGravity(17);
        subtitle.setPadding(0, 10, 0, 22);
        layout2.addView(subtitle, Widgets.createDefaultMarginParams(this, 22, 2));

        // Add loading spinner
        ProgressBar spinner = new ProgressBar(this);
        LinearLayout layout3 = this.contentLayout;
        if (layout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
            throw null;
        }
        layout3.addView(spinner);

        // Start load
        IptvCredentials creds = new PreferencesStore(this, 4).getCredentials();
        // Removing the spinner first leaves the message as the only status shown.
        if (creds == null) {
            LinearLayout layout4 = this.contentLayout;
            if (layout4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contentLayout");
                throw null;
            }
            layout4.removeView(spinner);
            showMessage("Login details are missing.");
        } else {
            // The job runs on scope, so the cancel in onDestroy stops it if the screen closes
            // mid-load.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadCategoriesCoroutine(creds, this, null));
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelled before super.onDestroy so no launched coroutine keeps running against a
        // destroyed activity.
        CoroutineScopeKt.cancel(this.scope, null);
        super.onDestroy();
    }

    /** "Save Selected Categories": stores the checked categories per type and closes the screen. */
    public final void savePreferences() {
        // The work happens inside CategoryActionSupplier's getValue; its return value is not used.
        new CategoryActionSupplier(this, 0).getValue();
    }
}
