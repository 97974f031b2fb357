/*
 * Packs many small one-argument functions into one Function1, with the case picked by the ruleId
 * given at construction. invoke switches on that id and casts its argument to the type the case
 * expects, so passing the wrong type fails with a ClassCastException. The cases hex-format bytes,
 * filter catalog items, insights and cards, clean up and split search snippets, parse one stored
 * outbox line from JSON, and normalize text. Any id without a case of its own runs the default
 * text cleaner.
 */
package app.prefs;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.sync.OutboxRecord;

import app.home.RecommendationCard;

import app.browse.QualityInsight;
import app.browse.YearExtractor;

import app.hub.WebSearchResult;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class RuleEvaluator implements Function1 {
    /**
     * Chooses the branch invoke runs, and stays fixed for the life of the instance.
     */
    public final int ruleId;

    public RuleEvaluator(int ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Returns a Boolean for the predicate cases and a String or List for the mapping cases, and
     * returns null in cases 5 and 23 when nothing is found or parsing fails.
     */
    @Override public final Object invoke(Object obj) {
        switch (this.ruleId) {
            case 0: {
                byte byteValue = ((Byte) obj).byteValue();
                // %02x gives two lowercase hex digits, and a negative byte is shown unsigned: 10
                // gives "0a" and -1 gives "ff". Cases 1, 14 and 22 do the same.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(byteValue)}, 1));
            }
            case 1: {
                byte byteValue2 = ((Byte) obj).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(byteValue2)}, 1));
            }
            case 2: {
                IptvItem iptvItem = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem, "it");
                // Keeps movies and series only.
                return Boolean.valueOf(iptvItem.getContentType() == ContentType.MOVIE || iptvItem.getContentType() == ContentType.SERIES);
            }
            case 3: {
                IptvItem iptvItem2 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem2, "it");
                // A series passes even when the item itself is not playable.
                return Boolean.valueOf(iptvItem2.isPlayable() || iptvItem2.getContentType() == ContentType.SERIES);
            }
            case 4: {
                // There is no explicit null check here, so a null argument throws a
                // NullPointerException when the getter is called.
                return Boolean.valueOf(((IptvItem) obj).getCompleted());
            }
            case 5: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "candidate");
                // Only the first match of the year pattern is used, and toIntOrNull turns a match
                // that is not a valid int into null.
                Matcher matcher = YearExtractor.yearPattern.matcher(str);
                if (matcher.find()) {
                    return StringsKt.toIntOrNull(matcher.group());
                }
                return null;
            }
            case 6: {
                QualityInsight qualityInsight = (QualityInsight) obj;
                Intrinsics.checkNotNullParameter(qualityInsight, "it");
                // Uses the same rule as case 3, applied to the insight's item.
                return Boolean.valueOf(qualityInsight.item.isPlayable() || qualityInsight.item.getContentType() == ContentType.SERIES);
            }
            case 7: {
                QualityInsight qualityInsight2 = (QualityInsight) obj;
                Intrinsics.checkNotNullParameter(qualityInsight2, "it");
                // Passes durations from 1 to 6,300,000 ms, which is up to 105 minutes. A zero
                // duration fails unless the item is an episode.
                return Boolean.valueOf((1 <= qualityInsight2.item.getDurationMs() && qualityInsight2.item.getDurationMs() < 6300001) || qualityInsight2.item.getContentType() == ContentType.EPISODE);
            }
            case 8: {
                // Flags items whose text mentions any of the mature-content keywords
                QualityInsight qualityInsight3 = (QualityInsight) obj;
                Intrinsics.checkNotNullParameter(qualityInsight3, "insight");
                String title = qualityInsight3.item.getTitle();
                String categoryName = qualityInsight3.item.getCategoryName();
                // A null category becomes "" so that joinToString never writes "null". The parts
                // are joined with spaces and lowercased with Locale.ROOT, which makes matching
                // independent of the device locale.
                String str2 = CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{title, categoryName == null ? "" : categoryName, qualityInsight3.item.getDescription()}), " ", "", "", -1, "...", null).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(str2, "toLowerCase(...)");
                // This is plain substring matching, so "adult" also matches "adulthood", and "18+"
                // is matched literally.
                List asList = CollectionsKt.listOf(new String[]{"adult", "xxx", "18+", "horror", "violent", "violence", "mature"});
                if (!asList.isEmpty()) {
                    Iterator it = asList.iterator();
                    while (it.hasNext()) {
                        // A case-sensitive compare is enough here because both the text and the
                        // keywords are already lowercase.
                        if (StringsKt.contains(str2, (String) it.next(), false)) {
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                }
                return Boolean.FALSE;
            }
            case 9: {
                QualityInsight qualityInsight4 = (QualityInsight) obj;
                Intrinsics.checkNotNullParameter(qualityInsight4, "it");
                // Only a positive added timestamp passes; zero or a negative value fails.
                return Boolean.valueOf(qualityInsight4.item.getAddedAtMs() > 0);
            }
            case 10: {
                QualityInsight qualityInsight5 = (QualityInsight) obj;
                Intrinsics.checkNotNullParameter(qualityInsight5, "it");
                boolean highlyRated = false;
                // The score must lie in 62..86 inclusive. The rating text is then parsed, and null
                // or unparsable text counts as 0.0. For example, score 70 with "7.1" passes, score
                // 70 with "N/A" fails, and score 90 fails whatever the rating.
                if (62 <= qualityInsight5.score && qualityInsight5.score < 87) {
                    String rating = qualityInsight5.item.getRating();
                    Double parsedRating = rating != null ? StringsKt.toDoubleOrNull(rating) : null;
                    highlyRated = (parsedRating != null ? parsedRating.doubleValue() : 0.0) >= 6.5;
                }
                return Boolean.valueOf(highlyRated);
            }
            case 11: {
                QualityInsight qualityInsight6 = (QualityInsight) obj;
                Intrinsics.checkNotNullParameter(qualityInsight6, "it");
                // The threshold of 72 is inclusive, and unlike case 10 there is no upper bound and
                // no rating check.
                return Boolean.valueOf(qualityInsight6.score >= 72);
            }
            case 12: {
                IptvItem iptvItem3 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem3, "it");
                // Drops ACTION entries and keeps every other content type.
                return Boolean.valueOf(iptvItem3.getContentType() != ContentType.ACTION);
            }
            case 13: {
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(pair, "<destruct>");
                // Reads only the pair's first value, as a Number, which must be at least 70; the
                // second value is ignored.
                return Boolean.valueOf(((Number) pair.getFirst()).intValue() >= 70);
            }
            case 14: {
                byte byteValue3 = ((Byte) obj).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(byteValue3)}, 1));
            }
            // case 15 (a library lambda R8 merged in) is in RuleEvaluatorLibraryRoles.java.
            case 16: {
                WebSearchResult webSearchResult = (WebSearchResult) obj;
                Intrinsics.checkNotNullParameter(webSearchResult, "it");
                // Removes leading and trailing whitespace from the snippet text.
                return StringsKt.trim((CharSequence) webSearchResult.snippet).toString();
            }
            case 17: {
                String str3 = (String) obj;
                Intrinsics.checkNotNullParameter(str3, "it");
                // Blank means empty or whitespace only. Case 20 applies the same test.
                return Boolean.valueOf(!StringsKt.isBlank(str3));
            }
            case 18: {
                String str4 = (String) obj;
                Intrinsics.checkNotNullParameter(str4, "snippet");
                // Splits the snippet into sentences
                return CollectionsKt.toList(new Regex("(?<=[.!?])\\s+").split(str4, 0));
            }
            case 19: {
                String str5 = (String) obj;
                Intrinsics.checkNotNullParameter(str5, "it");
                return StringsKt.trim((CharSequence) str5).toString();
            }
            case 20: {
                String str6 = (String) obj;
                Intrinsics.checkNotNullParameter(str6, "it");
                return Boolean.valueOf(!StringsKt.isBlank(str6));
            }
            case 21: {
                IptvItem iptvItem4 = (IptvItem) obj;
                boolean listable = false;
                // Requires a non-blank title and a type other than ACTION. There is no explicit
                // null check, so a null item throws when its title is read.
                if (!StringsKt.isBlank(iptvItem4.getTitle()) && iptvItem4.getContentType() != ContentType.ACTION) {
                    listable = true;
                }
                return Boolean.valueOf(listable);
            }
            case 22: {
                byte byteValue4 = ((Byte) obj).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(byteValue4)}, 1));
            }
            case 23: {
                String str7 = (String) obj;
                Intrinsics.checkNotNullParameter(str7, "line");
                // Parses one stored JSON line; unparsable lines yield null
                Object parsed;
                try {
                    // A missing id, kind or payload key, or malformed JSON, throws here and is
                    // caught below as a Result failure.
                    JSONObject object = new JSONObject(str7);
                    String id = object.getString("id");
                    String kind = object.getString("kind");
                    String payload = object.getString("payload");
                    // createdAt and attempts are optional and default to 0 when they are absent.
                    long createdAt = object.optLong("createdAt", 0L);
                    int attempts = object.optInt("attempts", 0);
                    parsed = new OutboxRecord(attempts, createdAt, id, kind, payload);
                } catch (Throwable e) {
                    parsed = ResultKt.createFailure(e);
                }
                // A failure marker becomes null; otherwise the built record is returned.
                return (OutboxRecord) (!(parsed instanceof Result.Failure) ? parsed : null);
            }
            case 24: {
                IptvItem iptvItem5 = (IptvItem) obj;
                Intrinsics.checkNotNullParameter(iptvItem5, "it");
                // Copies the genres into a new list. Case 26 does the same without the null check.
                return CollectionsKt.toList(iptvItem5.getGenres());
            }
            case 25: {
                String str8 = (String) obj;
                Intrinsics.checkNotNullParameter(str8, "it");
                // Locale.ROOT keeps lowercasing the same on every device, unaffected by rules such
                // as the Turkish dotted and dotless i.
                String lowerCase = str8.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return lowerCase;
            }
            case 26: {
                return CollectionsKt.toList(((IptvItem) obj).getGenres());
            }
            case 27: {
                RecommendationCard recommendationCard = (RecommendationCard) obj;
                Intrinsics.checkNotNullParameter(recommendationCard, "it");
                // Keeps cards whose item title is not blank. Case 28 is identical.
                return Boolean.valueOf(!StringsKt.isBlank(recommendationCard.item.getTitle()));
            }
            case 28: {
                RecommendationCard recommendationCard2 = (RecommendationCard) obj;
                Intrinsics.checkNotNullParameter(recommendationCard2, "it");
                return Boolean.valueOf(!StringsKt.isBlank(recommendationCard2.item.getTitle()));
            }
            default: {
                String str9 = (String) obj;
                Intrinsics.checkNotNullParameter(str9, "it");
                // The pattern is compiled again on every call.
                Pattern compile = Pattern.compile("\\s+");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                String collapsed = compile.matcher(str9).replaceAll(" ");
                // Collapses each whitespace run to one space, trims, removes one leading "Why:"
                // (case-sensitive) and trims again. For example, "  Why:\n great   pacing "
                // becomes "great pacing".
                return StringsKt.trim((CharSequence) StringsKt.removePrefix(StringsKt.trim((CharSequence) collapsed).toString(), (CharSequence) "Why:")).toString();
            }
        }
    }
}
