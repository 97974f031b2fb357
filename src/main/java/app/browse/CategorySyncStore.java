package app.browse;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.example.aiiptvviewer.data.model.ContentType;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Purpose: configured categories per content type via SharedPreferences storage.
 * Invariants: preference keys are namespaced by content type.
 */
public final class CategorySyncStore {
    private static final String TV_STORE = "category_sync_store";
    public final SharedPreferences prefs;

    public CategorySyncStore(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(TV_STORE, Context.MODE_PRIVATE);
    }

    @NonNull
    public static String configuredKey(@NonNull ContentType contentType) {
        // Keys built here start with "configured_", so getConfiguredCategoryKeys skips them unless
        // a type name starts that way.
        return "configured_" + contentType.name();
    }

    /**
     * Keys starting with the type name and set to true, with the part after the first ':' kept.
     */
    public Set<String> getConfiguredCategoryKeys(@NonNull ContentType contentType) {
        java.util.Map<String, ?> all = prefs.getAll();
        return all.entrySet().stream()
                .filter(e -> e.getKey().startsWith(contentType.name()) && Boolean.TRUE.equals(e.getValue()))
                .map(e -> e.getKey().substring(e.getKey().indexOf(':') + 1))
                .collect(java.util.stream.Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * "Use all categories": for movies, series and live, drops the configured flag and every
     * "<TYPE>:<id>" choice, so the next refresh loads every category again.
     */
    public void allowAllCategories() {
        for (ContentType type : new ContentType[]{ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE}) {
            SharedPreferences.Editor editor = prefs.edit().remove(configuredKey(type))
                    .putLong("version", System.currentTimeMillis());
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(type.name() + ":")) editor.remove(key);
            }
            editor.apply();
        }
    }
}
