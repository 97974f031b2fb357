/*
 * Case table from GroupingKind ordinal to case number, where ordinal n maps to n + 1. So
 * BrowseGrouping.displayLabel's case 4 handles ordinal 3, the resolution grouping. Only indexes 0
 * to 4 are filled.
 */
package app.browse;

/** Case numbers for switches over {@link GroupingKind}, indexed by ordinal. */
public abstract class GroupingSwitchMap {
    public static final int[] $SwitchMap$app$browse$GroupingKind;

    static {
        int[] cases = new int[GroupingKind.values().length];
        try {
            cases[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[4] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$browse$GroupingKind = cases;
    }
}
