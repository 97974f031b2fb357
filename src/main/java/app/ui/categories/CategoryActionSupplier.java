/*
 * Supplies the actions of the category management screen, returning Unit in both modes. Mode 0
 * saves the checkbox selection for each content type into the category sync preferences, then
 * clears the catalog store, shows a toast and finishes the activity. Any other mode shows a
 * confirmation dialog before all content types are returned to provider defaults, leaving that
 * step to DialogActionListener.
 */
package app.ui.categories;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.ai.sync.DialogActionListener;
import app.browse.CatalogStore;
import app.browse.CategorySyncStore;
import app.functional.Supplier;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Toast;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCategory;
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CategoryActionSupplier implements Supplier {
    public final int mode;
    public final CategoryManagementActivity activity;

    public CategoryActionSupplier(CategoryManagementActivity categoryManagementActivity, int i) {
        this.mode = i;
        this.activity = categoryManagementActivity;
    }

    @Override
    public final Object getValue() {
        Unit unit = Unit.INSTANCE;
        CategoryManagementActivity categoryManagementActivity = this.activity;
        switch (this.mode) {
            case 0:
                // categoryRows groups category and checkbox pairs by content type, and each group
                // is written through its own editor.
                for (Map.Entry entry : (Set<Map.Entry>) categoryManagementActivity.categoryRows.entrySet()) {
                    ContentType contentType = (ContentType) entry.getKey();
                    List list = (List) entry.getValue();
                    ArrayList allIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (Pair item : (Iterable<Pair>) list) {
                        allIds.add(((IptvCategory) item.getFirst()).getCategoryId());
                    }
                    // The ids are gathered into sets, so an id listed twice is written once and
                    // counts as selected if any of its checkboxes is checked.
                    Set categoryIds = CollectionsKt.toSet(allIds);
                    ArrayList checkedItems = new ArrayList();
                    for (Object item : list) {
                        // isChecked is read whatever the visibility, so categories hidden by the
                        // search filter are saved too.
                        if (((CheckBox) ((Pair) item).getSecond()).isChecked()) {
                            checkedItems.add(item);
                        }
                    }
                    ArrayList checkedIdList = new ArrayList(CollectionsKt.collectionSizeOrDefault(checkedItems, 10));
                    for (Pair item : (ArrayList<Pair>) checkedItems) {
                        checkedIdList.add(((IptvCategory) item.getFirst()).getCategoryId());
                    }
                    Set checkedIds = CollectionsKt.toSet(checkedIdList);
                    CategorySyncStore categorySyncStore = categoryManagementActivity.categorySyncStore;
                    if (categorySyncStore == null) {
                        // Throws when the store was never set; any groups handled earlier have
                        // already been applied.
                        Intrinsics.throwUninitializedPropertyAccessException("categorySyncStore");
                        throw null;
                    }
                    Intrinsics.checkNotNullParameter(contentType, "contentType");
                    // Marks the content type as configured and stamps "version" with the current
                    // time; with several types, the last group's stamp remains.
                    SharedPreferences.Editor editor = categorySyncStore.prefs.edit().putBoolean(CategorySyncStore.configuredKey(contentType), true).putLong("version", System.currentTimeMillis());
                    for (String categoryId : (Iterable<String>) categoryIds) {
                        // The key is the content type name, a colon and the category id; unchecked
                        // categories are stored as false rather than left out.
                        editor.putBoolean(contentType.name() + ":" + categoryId, checkedIds.contains(categoryId));
                    }
                    editor.apply();
                }
                CatalogStore catalogStore = categoryManagementActivity.catalogStore;
                if (catalogStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                    throw null;
                }
                // Runs only after every group has been written.
                catalogStore.clear2();
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(categoryManagementActivity, "Categories saved. Home will refresh with your selection.", 1).show();
                categoryManagementActivity.finish();
                return unit;
            default:
                // Pressing "Use All" hands off to DialogActionListener with mode 1; cancel just
                // dismisses the dialog.
                new AlertDialog.Builder(categoryManagementActivity).setTitle("Use All Categories").setMessage("Return Movies, TV Shows, and Live TV to provider defaults?").setPositiveButton("Use All", new DialogActionListener(categoryManagementActivity, 1)).setNegativeButton(android.R.string.cancel, null).show();
                return unit;
        }
    }
}
