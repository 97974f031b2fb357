/*
 * Maps each ContentType ordinal to a small branch number, with MOVIE and SERIES the only non-zero
 * slots and all others left at 0. Each assignment is guarded, so a missing constant keeps 0 rather
 * than stopping class initialization.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;

/**
 * Maps ContentType ordinals to switch indices (MOVIE = 1, SERIES = 2).
 */
public abstract class MovieSeriesSwitchMap
{
    public static final int[] $SwitchMap$com$example$aiiptvviewer$data$model$ContentType;

    static {
        int[] mapping = new int[ContentType.values().length];
        try {
            mapping[ContentType.MOVIE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.SERIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$example$aiiptvviewer$data$model$ContentType = mapping;
    }
}
