/*
 * Builds a table once, at class load, from each ContentType ordinal to a switch case number: LIVE
 * 1, SERIES 2, EPISODE 3, MOVIE 4, ACTION 5.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;

/** Ordinal lookup table used by switches over {@link ContentType}. */
public abstract class ContentTypeMapping {
    public static final int[] $SwitchMap$com$example$aiiptvviewer$data$model$ContentType;

    static {
        // Sized by the current enum, so any constant not listed keeps 0; each catch lets the table
        // build even when a listed constant is absent.
        int[] is = new int[ContentType.values().length];
        try {
            is[ContentType.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ContentType.SERIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ContentType.EPISODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ContentType.MOVIE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[ContentType.ACTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$example$aiiptvviewer$data$model$ContentType = is;
    }
}
