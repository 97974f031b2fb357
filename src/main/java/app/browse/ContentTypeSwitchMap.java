/*
 * Case table indexed by ContentType ordinal. EPISODE maps to 1 and every other constant stays 0,
 * so a switch over this table singles out only EPISODE.
 */
package app.browse;

import com.example.aiiptvviewer.data.model.ContentType;

/** Case numbers for switches over {@link ContentType}, indexed by ordinal. */
public abstract class ContentTypeSwitchMap {
    public static final int[] $SwitchMap$com$example$aiiptvviewer$data$model$ContentType;

    static {
        int[] cases = new int[ContentType.values().length];
        try {
            cases[ContentType.EPISODE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$example$aiiptvviewer$data$model$ContentType = cases;
    }
}
