/*
 * Handles clicks in one of three ways, chosen by mode: 0 checks every visible category checkbox, 1
 * unchecks them, and any other value opens a single-choice "Date added" dialog. In modes 0 and 1,
 * data is a list of pairs whose second element is a CheckBox, and the summary label is refreshed
 * afterwards. Otherwise data is a Context and owner is a Ref.ObjectRef holding the current
 * BrowseFilters, which is handed to the dialog's MultiActionClickListener.
 */
package app.ui.categories;

import app.browse.AddedDateRange;
import app.browse.BrowseFilters;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;
import app.ai.sync.MultiActionClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and so decides what data and owner must hold.
     */
    public final int mode;
    public final Object data;
    public final Object owner;
    public final TextView label;

    public ActionClickListener(Object obj, Object obj2, TextView textView, int i) {
        this.mode = i;
        this.data = obj;
        this.owner = obj2;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        Object data = this.data;
        Object owner = this.owner;
        TextView label = this.label;
        switch (this.mode) {
            case 0:
                ArrayList visibleItems = new ArrayList();
                for (Object item : (ArrayList) data) {
                    // Visibility 0 is View.VISIBLE, so checkboxes hidden by the search filter keep
                    // their state.
                    if (((CheckBox) ((Pair) item).getSecond()).getVisibility() == 0) {
                        visibleItems.add(item);
                    }
                }
                ArrayList toCheck = visibleItems;
                int size = toCheck.size();
                for (int i = 0; i < size; i++) {
                    ((CheckBox) ((Pair) toCheck.get(i)).getSecond()).setChecked(true);
                }
                // The summary is computed over the whole list, hidden items included.
                CategoryManagementActivity.updateSummary(label, (ArrayList) data);
                return;
            case 1:
                ArrayList shownItems = new ArrayList();
                for (Object item : (ArrayList) data) {
                    if (((CheckBox) ((Pair) item).getSecond()).getVisibility() == 0) {
                        shownItems.add(item);
                    }
                }
                ArrayList toUncheck = shownItems;
                int count = toUncheck.size();
                for (int i = 0; i < count; i++) {
                    ((CheckBox) ((Pair) toUncheck.get(i)).getSecond()).setChecked(false);
                }
                CategoryManagementActivity.updateSummary(label, (ArrayList) data);
                return;
            default:
                // Labels are built in enum order, so a row's index in the dialog matches the index
                // into ranges that MultiActionClickListener receives.
                AddedDateRange[] ranges = AddedDateRange.values();
                String[] labels = new String[ranges.length];
                for (int i = 0; i < ranges.length; i++) {
                    labels[i] = ranges[i].label;
                }
                Context context = (Context) data;
                // The preselected row is the index of the current addedDate in ranges; if it is
                // absent, indexOf gives -1 and no row starts checked.
                new AlertDialog.Builder(context).setTitle("Date added").setSingleChoiceItems((CharSequence[]) labels, ArraysKt.indexOf(ranges, ((BrowseFilters) ((Ref.ObjectRef) owner).element).addedDate), new MultiActionClickListener((Ref.ObjectRef) owner, ranges, label, 0)).setNegativeButton(android.R.string.cancel, null).show();
                return;
        }
    }
}
