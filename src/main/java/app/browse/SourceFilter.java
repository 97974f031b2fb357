/*
 * Three source choices, ALL first, each holding its lowercase key fixed at construction.
 */
package app.browse;

/** Library filter on where an item comes from; key is what the filter dialog shows. */
public enum SourceFilter {
    ALL("all"),
    IPTV("iptv"),
    FREE("free");

    public final String key;

    SourceFilter(String key) {
        this.key = key;
    }
}
