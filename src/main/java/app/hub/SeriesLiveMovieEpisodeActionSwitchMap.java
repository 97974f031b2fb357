/*
 * Maps each ContentType ordinal to branch numbers 1 through 5 for five constants, using an array
 * sized from values() so every ordinal has a slot. Unlisted constants keep 0, matching none of the
 * numbered branches. Each assignment is guarded, so a missing constant leaves 0 instead of
 * stopping class initialization.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;

/**
 * Maps ContentType ordinals to switch indices (SERIES = 1, LIVE = 2, MOVIE = 3, EPISODE = 4, ACTION = 5).
 */
public abstract class SeriesLiveMovieEpisodeActionSwitchMap
{
    public static final int[] $SwitchMap$com$example$aiiptvviewer$data$model$ContentType;

    static {
        int[] mapping = new int[ContentType.values().length];
        try {
            mapping[ContentType.SERIES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.LIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.MOVIE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.EPISODE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.ACTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$example$aiiptvviewer$data$model$ContentType = mapping;
    }
}
