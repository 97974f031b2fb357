/*
 * Table indexed by ContentType ordinal: MOVIE maps to 1, EPISODE to 2, and every other type to 0.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;

public abstract class ContentTypeSwitchMap {
    // Maps ContentType ordinals to switch case labels.
    public static final int[] CONTENT_TYPE_CASES;

    static {
        int[] cases = new int[ContentType.values().length];
        // A missing enum constant is swallowed, leaving its slot at 0.
        try {
            cases[ContentType.MOVIE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cases[ContentType.EPISODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        CONTENT_TYPE_CASES = cases;
    }
}
