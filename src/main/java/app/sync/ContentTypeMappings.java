/*
 * Builds a table from each ContentType ordinal to a case number for use in switch statements.
 */
package app.sync;

import com.example.aiiptvviewer.data.model.ContentType;

public abstract class ContentTypeMappings {
    public static final int[] $SwitchMap$com$example$aiiptvviewer$data$model$ContentType;

    static {
        // Sized to the enum as it exists at runtime. Each constant gets a number from 1 to 5
        // (MOVIE 1, ACTION 5). A constant absent at runtime raises NoSuchFieldError and is
        // skipped, leaving 0, which matches no case.
        final int[] mapping = new int[ContentType.values().length];
        try {
            mapping[ContentType.MOVIE.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {}
        try {
            mapping[ContentType.SERIES.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {}
        try {
            mapping[ContentType.LIVE.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {}
        try {
            mapping[ContentType.EPISODE.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {}
        try {
            mapping[ContentType.ACTION.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {}
        $SwitchMap$com$example$aiiptvviewer$data$model$ContentType = mapping;
    }
}
