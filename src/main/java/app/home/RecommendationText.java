/*
 * Static helpers for recommendation strings: cut a reason down to its explanation, map a mood word
 * to a visual tag, and build a lowercase, space-normalised search key. INSTANCE holds no state.
 */
package app.home;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class RecommendationText {
    public static final RecommendationText INSTANCE = new RecommendationText();

    public static String cleanReason(String str) {
        // Null is treated as the empty string and comes out empty.
        String str2 = str == null ? "" : str;
        Pattern compile = Pattern.compile("\\s+");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll = compile.matcher(str2).replaceAll(" ");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // Runs of whitespace collapse to single spaces and the text is trimmed. If "Why:" occurs,
        // only the text after its first occurrence is kept; otherwise the whole text is kept. The
        // result is then trimmed again. Example: "  Top pick.\n Why:  you liked X " becomes "Top
        // pick. Why: you liked X", then " you liked X", then "you liked X".
        return StringsKt.trim(StringsKt.substringAfter(StringsKt.trim(replaceAll).toString(), "Why:", StringsKt.trim(replaceAll).toString())).toString();
    }

    // Maps a free-form mood word to one of the fixed visual tags, or null when it is unknown.
    public static String toVisualTag(String raw) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(raw, "raw");
        String lowerCase = StringsKt.trim(raw).toString().toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        Pattern compile = Pattern.compile("[^a-z]");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        // Lowercasing and then deleting every character outside a–z drops spaces, hyphens, digits
        // and accented letters. This lets "Feel-Good", "date night" and "Thought Provoking!" reach
        // the cases below.
        String replaceAll = compile.matcher(lowerCase).replaceAll("");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // Blank or symbol-only input strips to an empty string and returns null.
        switch (replaceAll) {
            case "chill":
            case "relaxed":
            case "inspiring":
            case "relaxing":
            case "calm":
            case "comfort":
                return "chill";
            case "funny":
            case "comedy":
            case "humorous":
            case "feelgood":
                return "funny";
            case "smart":
            case "thoughtful":
            case "cerebral":
            case "thoughtprovoking":
                return "smart";
            case "scary":
            case "dark":
            case "horror":
                return "scary";
            case "romance":
            case "romantic":
            case "datenight":
                return "dateNight";
            case "family":
            case "kids":
                return "family";
            case "quick":
            case "short":
                return "short";
            case "binge":
            case "bingeable":
                return "binge";
            case "action":
            case "exciting":
            case "surprising":
            case "intense":
                return "action";
            default:
                return null;
        }
    }

    public static String normalizeSearchKey(String query, IptvItem item) {
        // A blank query falls back to a key built from the item: the content type's enum name, the
        // title and the year, joined by "|". A missing year becomes empty, so the key ends in "|".
        String trimmed = StringsKt.trim(query).toString();
        if (StringsKt.isBlank(trimmed)) {
            String year = item.getYear();
            trimmed = String.join("|", kotlin.collections.CollectionsKt.listOf(new String[]{item.getContentType().name(), item.getTitle(), year != null ? year : ""}));
        }
        // Locale.ROOT keeps the key the same whatever the device language; a Turkish locale, for
        // example, would lowercase "I" to a dotless i.
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        Pattern compile = Pattern.compile("\\s+");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll = compile.matcher(lowerCase).replaceAll(" ");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // Example: query "  Star   Wars " gives "star wars".
        return StringsKt.trim(replaceAll).toString();
    }
}
