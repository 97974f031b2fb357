/*
 * Refreshes the category count label through CategoryManagementActivity.updateSummary each time
 * any checkbox it is attached to toggles.
 */
package app.ui.categories;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity;

import java.util.ArrayList;

/**
 * Updates the selection summary label when a category checkbox state changes.
 */
public final class CategoryCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView countLabel;

    public final ArrayList items;

    public final CategoryManagementActivity activity;

    public CategoryCheckChangeListener(TextView textView, CategoryManagementActivity activity, ArrayList arrayList) {
        this.activity = activity;
        this.countLabel = textView;
        this.items = arrayList;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The new checked value is ignored, and the summary is recounted from the whole item list
        // on each change.
        CategoryManagementActivity.updateSummary(countLabel, items);
    }
}
