/*
 * Maps each ContentType ordinal to a branch number that TmdbCatalogFetchJob reads to choose its
 * type parameter: the series and episode slots lead to "tv", movie to "movie", and every unlisted
 * constant reads 0, which falls through to "all".
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;

/**
 * Maps ContentType ordinals to switch indices (SERIES = 1, EPISODE = 2, MOVIE = 3).
 */
public abstract class SeriesEpisodeMovieSwitchMap
{
    public static final int[] $SwitchMap$com$example$aiiptvviewer$data$model$ContentType;

    static {
        int[] mapping = new int[ContentType.values().length];
        try {
            mapping[ContentType.SERIES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.EPISODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ContentType.MOVIE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$example$aiiptvviewer$data$model$ContentType = mapping;
    }
}
