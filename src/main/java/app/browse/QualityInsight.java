/*
 * Immutable scoring result for one IPTV item: a numeric score and grade, lists of positive tags
 * and issues, and the key used to detect duplicates. It is the element type of DuplicateGroup's
 * items and best fields. Equality and hashing cover every field, including the wrapped item.
 */
package app.browse;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class QualityInsight {
    /** The scored IPTV item. */
    public final IptvItem item;
    /** Quality score. */
    public final int score;
    /** Grade derived for the item. */
    public final String grade;
    /** Positive quality tags. */
    public final List<String> tags;
    /** Quality issues found for the item. */
    public final List<String> issues;
    /** Duplicate-detection key. */
    public final String duplicateKey;

    public QualityInsight(
            IptvItem item,
            int score, String grade,
            List<String> tags, List<String> issues, String duplicateKey) {
        // Only item is null-checked; grade, tags, issues and duplicateKey are stored exactly as
        // passed in.
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
        this.score = score;
        this.grade = grade;
        this.tags = tags;
        this.issues = issues;
        this.duplicateKey = duplicateKey;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QualityInsight)) {
            return false;
        }
        QualityInsight insight = (QualityInsight) other;
        // Item comparison delegates to IptvItem.equals, so whether two insights are equal depends
        // on how that class defines equality.
        if (!Objects.equals(item, insight.item)) {
            return false;
        }
        // Score is compared before the string and list fields, so insights with different scores
        // are rejected without comparing any lists.
        if (score != insight.score) {
            return false;
        }
        if (!Objects.equals(grade, insight.grade)) {
            return false;
        }
        if (!Objects.equals(tags, insight.tags)) {
            return false;
        }
        if (!Objects.equals(issues, insight.issues)) {
            return false;
        }
        return Objects.equals(duplicateKey, insight.duplicateKey);
    }

    @Override
    public final int hashCode() {
        int result = item.hashCode();
        result = 31 * result + score;
        result = 31 * result + grade.hashCode();
        result = 31 * result + tags.hashCode();
        result = 31 * result + issues.hashCode();
        result = 31 * result + duplicateKey.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "QualityInsight(" +
                "item=" + item + ", score=" + score + ", grade=" + grade + ", tags=" + tags + ", issues=" + issues + ", duplicateKey=" + duplicateKey + ")";
    }
}
