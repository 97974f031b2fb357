/*
 * Filters the category checkboxes as search text changes. On each change it trims the text, hides
 * checkboxes whose category name lacks it, then refreshes the summary. Items are pairs of category
 * and checkbox, and only onTextChanged does any work.
 */
package app.ui.categories;

import kotlin.Pair;
import kotlin.text.StringsKt;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.IptvCategory;
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity;

import java.util.List;

public final class CategoryFilterWatcher implements TextWatcher {
    public final CategoryManagementActivity activity;

    public final List items;

    public final TextView searchField;

    public CategoryFilterWatcher(TextView textView, CategoryManagementActivity activity, List arrayList) {
        this.activity = activity;
        this.items = arrayList;
        this.searchField = textView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null text is treated as empty, which shows every checkbox.
        String text = s != null ? s.toString() : null;

        if (text == null) {
            text = "";
        }

        String query = StringsKt.trim(text).toString();

        List list = items;

        int size = list.size();

        for (int i = 0; i < size; i++) {
            Pair categoryItem = (Pair) list.get(i);

            // Matching ignores case, so the query "news" keeps "World News" shown; 0 is
            // View.VISIBLE and 8 is View.GONE.
            IptvCategory category = (IptvCategory) categoryItem.getFirst();

            ((CheckBox) categoryItem.getSecond()).setVisibility(StringsKt.isBlank(query) ||
                    StringsKt.contains(category.getCategoryName(), query, true)
                    ? 0 : 8);
        }

        // Recounts over the full list, hidden items included, and writes to the text view given at
        // construction.
        CategoryManagementActivity.updateSummary(searchField, list);
    }
}
