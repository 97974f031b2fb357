/*
 * Single Comparator class whose integer mode picks one of many orderings. Each ordering usually
 * asks a base comparator first and breaks its ties with a field of the elements. The base object
 * changes meaning with the mode: a general Comparator, another instance of this class or of
 * same-named comparators in other packages, a Set of stable keys, or a MaterialButtonToggleGroup.
 * Modes 9, 12, 13, 24 and 25 nest this class inside itself, so a chain of instances can add
 * several tie-breaks in turn. Nothing checks mode or base at construction; a mismatch surfaces as
 * ClassCastException on the first comparison.
 */
package discovery;

import app.browse.DuplicateGroup;
import app.browse.QualityInsight;
import android.view.ViewGroup;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

// The mode selects the tie-break that is applied when the base comparator reports equality.
public final class ItemComparator implements Comparator<Object> {
    /**
     * Fixed at construction; any value outside 0 to 28, negative ones included, falls to the
     * button ordering in the default branch.
     */
    public final int mode;
    /**
     * Typed as Object because its role depends on the mode; it is cast anew on every compare call.
     */
    public final Object base;

    public ItemComparator(Object base, int mode) {
        this.mode = mode;
        this.base = base;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Each mode also fixes what the elements are. Modes 0–2 take DiscoveryCandidate, 3 takes
        // DuplicateGroup, 4–6 take QualityInsight, and 19, 27 and 28 take kotlin.Pair. Modes 7–18 and
        // 20–26 take IptvItem, and modes above 28 take MaterialButton. Sorting elements of another
        // type throws ClassCastException.
        switch (this.mode) {
            // Modes 0, 1 and 2 are identical: base order, then case-insensitive title ascending.
            // Lowercasing with Locale.ROOT keeps the result independent of the device locale.
            case 0: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((DiscoveryCandidate) left).item.getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((DiscoveryCandidate) right).item.getTitle().toLowerCase(Locale.ROOT);
                    // compareValues puts null before any non-null and otherwise uses compareTo.
                    // For titles Banana and apple the lowercased banana sorts after apple, whereas
                    // comparing the raw strings would put Banana first because B precedes a.
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 1: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((DiscoveryCandidate) left).item.getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((DiscoveryCandidate) right).item.getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 2: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((DiscoveryCandidate) left).item.getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((DiscoveryCandidate) right).item.getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            // Same title tie-break, read from the group's own title field instead of from an item.
            case 3: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((DuplicateGroup) left).title.toLowerCase(Locale.ROOT);
                    String rightTitle = ((DuplicateGroup) right).title.toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            // Modes 4 and 6 break ties newest first by passing the right element's addedAtMs
            // first, which reverses the order. With left at 100 and right at 200 the call compares
            // 200 to 100, returns positive, and so places right, the newer one, first.
            case 4: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(Long.valueOf(((QualityInsight) right).item.getAddedAtMs()), Long.valueOf(((QualityInsight) left).item.getAddedAtMs()));
                } else return result;
            }
            // Title tie-break applied to the item inside each insight.
            case 5: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((QualityInsight) left).item.getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((QualityInsight) right).item.getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 6: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(Long.valueOf(((QualityInsight) right).item.getAddedAtMs()), Long.valueOf(((QualityInsight) left).item.getAddedAtMs()));
                } else return result;
            }
            case 7: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 8: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            // The base is another ItemComparator, so its own mode and tie-break run before this
            // title tie-break; an exception from the inner compare is passed on unchanged.
            case 9:
                try {
                    int result = ((ItemComparator) this.base).compare(left, right);
                    if (result == 0) {
                        String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.ROOT);
                        String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.ROOT);
                        return ComparisonsKt.compareValues(leftTitle, rightTitle);
                    }
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            // Newest-first tie-break on the item itself, by the same argument swap as modes 4 and
            // 6.
            case 10: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(Long.valueOf(((IptvItem) right).getAddedAtMs()), Long.valueOf(((IptvItem) left).getAddedAtMs()));
                } else return result;
            }
            // A missing episode number counts as 0, so it sorts level with an explicit episode 0
            // and before episode 1; two items both lacking a number compare equal.
            case 11: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    Integer leftEpisode = ((IptvItem) left).getEpisodeNumber();
                    if (leftEpisode == null) {
                        leftEpisode = 0;
                    }
                    Integer rightEpisode = ((IptvItem) right).getEpisodeNumber();
                    if (rightEpisode == null) {
                        rightEpisode = 0;
                    }
                    return ComparisonsKt.compareValues(leftEpisode, rightEpisode);
                } else return result;
            }
            // Chains another instance of this class, then orders by lowercased title.
            case 12: {
                int result = ((ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            // Last tie-break on the raw stable key, case-sensitive, with a null key first.
            case 13: {
                int result = ((ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(((IptvItem) left).getStableKey(), ((IptvItem) right).getStableKey());
                } else return result;
            }
            // Modes 14 and 15 are identical: base order, then playback position ascending, so the
            // smaller positionMs comes first.
            case 14: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(Long.valueOf(((IptvItem) left).getPositionMs()), Long.valueOf(((IptvItem) right).getPositionMs()));
                } else return result;
            }
            case 15: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(Long.valueOf(((IptvItem) left).getPositionMs()), Long.valueOf(((IptvItem) right).getPositionMs()));
                } else return result;
            }
            // Modes 16 and 17 take their first ordering from the same-named comparator class in
            // app.hub, then break ties by title or by episode number with the same null-as-0 rule
            // as mode 11.
            case 16: {
                int result = ((app.hub.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.ROOT);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.ROOT);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 17: {
                int result = ((app.hub.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    Integer leftEpisode = ((IptvItem) left).getEpisodeNumber();
                    if (leftEpisode == null) {
                        leftEpisode = 0;
                    }
                    Integer rightEpisode = ((IptvItem) right).getEpisodeNumber();
                    if (rightEpisode == null) {
                        rightEpisode = 0;
                    }
                    return ComparisonsKt.compareValues(leftEpisode, rightEpisode);
                } else return result;
            }
            case 18: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    // Higher rating first; missing or unparsable ratings count as 0.
                    String rightRating = ((IptvItem) right).getRating();
                    // Example: left rating 8.5 and right rating non-numeric text compare as 0.0
                    // against 8.5, which is negative, so the rated item comes first.
                    Double rightScore = rightRating == null ? null : StringsKt.toDoubleOrNull(rightRating);
                    if (rightScore == null) {
                        rightScore = 0.0;
                    }
                    String leftRating = ((IptvItem) left).getRating();
                    Double leftScore = leftRating == null ? null : StringsKt.toDoubleOrNull(leftRating);
                    if (leftScore == null) {
                        leftScore = 0.0;
                    }
                    return ComparisonsKt.compareValues(rightScore, leftScore);
                } else return result;
            }
            // Pairs are ordered by the app.ai.sync comparator, then by their first component,
            // which must be a String and is lowercased with Locale.US.
            case 19: {
                int result = ((app.ai.sync.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftKey = ((String) ((Pair) left).getFirst()).toLowerCase(Locale.US);
                    String rightKey = ((String) ((Pair) right).getFirst()).toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftKey, rightKey);
                } else return result;
            }
            case 20: {
                // Items whose key is in the set come first.
                Set keys = (Set) this.base;
                boolean rightContained = keys.contains(((IptvItem) right).getStableKey());
                boolean leftContained = keys.contains(((IptvItem) left).getStableKey());
                // The right element's flag is passed first, so a contained left item gives a
                // negative result. No base comparator or further tie-break is used: two items both
                // inside or both outside the set compare equal and keep whatever order the sorting
                // routine leaves them in.
                return ComparisonsKt.compareValues(Boolean.valueOf(rightContained), Boolean.valueOf(leftContained));
            }
            // Modes 21 to 23 share one body: the app.ai.sync comparator first, then title
            // lowercased with Locale.US.
            case 21: {
                int result = ((app.ai.sync.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.US);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 22: {
                int result = ((app.ai.sync.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.US);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 23: {
                int result = ((app.ai.sync.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.US);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            // Modes 24 and 25 nest this class like mode 12 but lowercase titles with Locale.US.
            case 24: {
                int result = ((ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.US);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            case 25: {
                int result = ((ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) left).getTitle().toLowerCase(Locale.US);
                    String rightTitle = ((IptvItem) right).getTitle().toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            // Newest first on addedAtMs after the base order, as in mode 10.
            case 26: {
                int result = ((Comparator) this.base).compare(left, right);
                if (result == 0) {
                    return ComparisonsKt.compareValues(Long.valueOf(((IptvItem) right).getAddedAtMs()), Long.valueOf(((IptvItem) left).getAddedAtMs()));
                } else return result;
            }
            // Same ordering as mode 19.
            case 27: {
                int result = ((app.ai.sync.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftKey = ((String) ((Pair) left).getFirst()).toLowerCase(Locale.US);
                    String rightKey = ((String) ((Pair) right).getFirst()).toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftKey, rightKey);
                } else return result;
            }
            // Here each Pair holds an IptvItem as its first component, and ties fall to that
            // item's title.
            case 28: {
                int result = ((app.ai.sync.ItemComparator) this.base).compare(left, right);
                if (result == 0) {
                    String leftTitle = ((IptvItem) ((Pair) left).getFirst()).getTitle().toLowerCase(Locale.US);
                    String rightTitle = ((IptvItem) ((Pair) right).getFirst()).getTitle().toLowerCase(Locale.US);
                    return ComparisonsKt.compareValues(leftTitle, rightTitle);
                } else return result;
            }
            default: {
                // Buttons are ordered by checked state first, then unpressed before pressed, since
                // Boolean.compareTo puts false before true.
                final MaterialButton leftButton = (MaterialButton) left;
                final MaterialButton rightButton = (MaterialButton) right;
                final int result = Boolean.valueOf(leftButton.isChecked()).compareTo(Boolean.valueOf(rightButton.isChecked()));
                if (result == 0) {
                    final int pressedResult = Boolean.valueOf(leftButton.isPressed()).compareTo(Boolean.valueOf(rightButton.isPressed()));
                    if (pressedResult == 0) {
                        // The last tie-break is each button's index among the group's children, so
                        // buttons in equal states keep their layout order; indexOfChild returns -1
                        // for a view outside the group, placing it before every child.
                        final ViewGroup group = (MaterialButtonToggleGroup) this.base;
                        return Integer.valueOf(group.indexOfChild(leftButton)).compareTo(Integer.valueOf(group.indexOfChild(rightButton)));
                    } else return pressedResult;
                } else return result;
            }
        }
    }
}
