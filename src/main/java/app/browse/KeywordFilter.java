package app.browse;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Purpose: hidden keyword and clean-mode filtering via prefs and title matching helpers.
 * Input dependency: SharedPreferences for filter keys.
 */
public final class KeywordFilter {
    private static final String TV_STORE = "clean_catalog";
    public final SharedPreferences prefs;

    public KeywordFilter(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(TV_STORE, Context.MODE_PRIVATE);
    }

    @NonNull
    public static java.util.Set<String> defaultHiddenKeywords() {
        // Builds a new set on every call, so callers can change the result without affecting the
        // defaults.
        return new LinkedHashSet<>(java.util.Arrays.asList("adult", "xxx", "18+", "cam", "telesync", "ts cam", "duplicate", "test", "backup"));
    }

    /**
     * Returns true when the joined text contains one of the mature-content keywords.
     */
    public static boolean isAdultTitle(@Nullable String genres, @NonNull String title) {
        // Null genres are skipped. The title comes first in the joined text even though genres is
        // the first parameter.
        String text = java.util.stream.Stream.of(title, genres).filter(Objects::nonNull)
                .collect(java.util.stream.Collectors.joining(" ")).toLowerCase(java.util.Locale.ROOT);
        // This is plain substring matching, so "adult" or "xxx" inside a longer word also counts.
        return java.util.Arrays.asList("adult", "xxx", "18+", "horror", "violent", "violence", "mature").stream().anyMatch(text::contains);
    }

    public java.util.Set<String> getHiddenKeywords() {
        // The default applies only when the key is absent, and a stored empty set hides nothing.
        // Callers must not modify the returned set.
        Set<String> stored = prefs.getStringSet("hiddenKeywords", defaultHiddenKeywords());
        return stored == null ? defaultHiddenKeywords() : stored;
    }

    /**
     * Returns true when the joined text contains a non-blank hidden keyword.
     */
    public boolean matchesHiddenKeyword(@NonNull String title, @Nullable String genres) {
        String text = java.util.stream.Stream.of(title, genres).filter(Objects::nonNull)
                .collect(java.util.stream.Collectors.joining(" ")).toLowerCase(java.util.Locale.ROOT);
        // Keywords are lower-cased at match time, so their stored case does not matter.
        return getHiddenKeywords().stream().anyMatch(k -> !isBlank(k) && text.contains(k.toLowerCase(Locale.ROOT)));
    }

    // True when every character is whitespace or a space separator
    private static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) return false;
        }
        return true;
    }
}
