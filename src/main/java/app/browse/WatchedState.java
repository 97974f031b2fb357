/*
 * Three watch states, ALL first, each holding its lowercase key fixed at construction.
 */
package app.browse;

/** Library filter on watch status; key is what the filter dialog shows. */
public enum WatchedState {
    ALL("all"),
    UNWATCHED("unwatched"),
    WATCHED("watched");

    public final String key;

    WatchedState(String key) {
        this.key = key;
    }
}
