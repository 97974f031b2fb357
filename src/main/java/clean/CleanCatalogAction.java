/*
 * Writes the hiddenKeywords string set into the keyword filter's preferences from the
 * catalog-cleaning screen. Mode 0 parses the text field, saves the result, reports the count and
 * closes the screen; any other mode saves the default set and refills the field with it, leaving
 * the screen open.
 */
package clean;

import android.widget.Toast;

import app.browse.KeywordFilter;
import app.functional.Supplier;

import com.example.aiiptvviewer.ui.clean.CleanCatalogActivity;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

/**
 * The Clean Catalog buttons. Mode 0 saves the typed keywords (comma or line separated) and closes
 * the screen; mode 1 puts the smart default keywords back.
 */
public final class CleanCatalogAction implements Supplier {
    public final CleanCatalogActivity activity;
    public final int mode;

    public CleanCatalogAction(CleanCatalogActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object getValue() {
        KeywordFilter filter = activity.cleanCatalogStore;
        switch (mode) {
            case 0: {
                Set<String> keywords = new LinkedHashSet<>();
                // Splits on commas and newlines, trims, lowercases and drops empty parts, with the
                // set merging duplicates, so "Sports, sports,\n\nNews" saves sports and news.
                for (String part : activity.keywordInput.getText().toString().split("[,\\n]")) {
                    String keyword = part.trim().toLowerCase(Locale.ROOT);
                    if (!keyword.isEmpty()) keywords.add(keyword);
                }
                filter.prefs.edit().putStringSet("hiddenKeywords", keywords).apply();
                Toast.makeText(activity, "Catalog filter saved. Hidden keywords: " + keywords.size() + ".", Toast.LENGTH_SHORT).show();
                activity.finish();
                return Unit.INSTANCE;
            }
            default: {
                Set<String> defaults = KeywordFilter.defaultHiddenKeywords();
                filter.prefs.edit().putStringSet("hiddenKeywords", defaults).apply();
                // The field gets the defaults comma-joined, a form mode 0 parses back.
                activity.keywordInput.setText(String.join(", ", defaults));
                Toast.makeText(activity, "Smart defaults restored.", Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
        }
    }
}
