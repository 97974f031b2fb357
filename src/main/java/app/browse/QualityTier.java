/*
 * Three tiers from ALL to UHD, each holding its lowercase display key.
 */
package app.browse;

/** Library filter on picture quality; key is what the filter dialog shows. */
public enum QualityTier {
    ALL("all"),
    HD("hd"),
    UHD("4k");

    public final String key;

    QualityTier(String key) {
        this.key = key;
    }
}
