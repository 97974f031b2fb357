/*
 * Immutable value object holding the player's buffer sizes. The constructor takes the min and max
 * buffer durations and the byte target, and fixes the back-buffer duration at 0 and both flags at
 * false. Equality covers the six stored fields. hashCode and toString also fold in the two fixed
 * playback thresholds, which are the same for every instance, so hashCode stays consistent with
 * equals.
 */
package app.playback.tasks;

/**
 * Buffer settings for the player; the start-playback thresholds are fixed at
 * 1500 ms and 3000 ms (after a rebuffer).
 */
public final class PlaybackBufferPolicy {
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int targetBufferBytes;
    public final int backBufferDurationMs;
    public final boolean retainBackBufferFromKeyframe;
    public final boolean prioritizeTimeOverSizeThresholds;

    /**
     * Any int is accepted; nothing ties minBufferMs to maxBufferMs or rejects negatives.
     */
    public PlaybackBufferPolicy(int minBufferMs, int maxBufferMs, int targetBufferBytes) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.targetBufferBytes = targetBufferBytes;
        this.backBufferDurationMs = 0;
        this.retainBackBufferFromKeyframe = false;
        this.prioritizeTimeOverSizeThresholds = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlaybackBufferPolicy)) return false;
        PlaybackBufferPolicy other = (PlaybackBufferPolicy) o;
        return minBufferMs == other.minBufferMs
                && maxBufferMs == other.maxBufferMs
                && targetBufferBytes == other.targetBufferBytes
                && backBufferDurationMs == other.backBufferDurationMs
                && retainBackBufferFromKeyframe == other.retainBackBufferFromKeyframe
                && prioritizeTimeOverSizeThresholds == other.prioritizeTimeOverSizeThresholds;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold in field order; 1231 and 1237 are the values
        // Boolean.hashCode returns for true and false.
        int r = minBufferMs;
        r = 31 * r + maxBufferMs;
        r = 31 * r + 1500;
        r = 31 * r + 3000;
        r = 31 * r + targetBufferBytes;
        r = 31 * r + backBufferDurationMs;
        r = 31 * r + (retainBackBufferFromKeyframe ? 1231 : 1237);
        r = 31 * r + (prioritizeTimeOverSizeThresholds ? 1231 : 1237);
        return r;
    }

    @Override
    public String toString() {
        // Reports the fixed thresholds under the names bufferForPlaybackMs and
        // bufferForPlaybackAfterRebufferMs, although no field stores them.
        return "PlaybackBufferPolicy(minBufferMs=" + minBufferMs +
                ", maxBufferMs=" + maxBufferMs +
                ", bufferForPlaybackMs=1500" +
                ", bufferForPlaybackAfterRebufferMs=3000" +
                ", targetBufferBytes=" + targetBufferBytes +
                ", backBufferDurationMs=" + backBufferDurationMs +
                ", retainBackBufferFromKeyframe=" + retainBackBufferFromKeyframe +
                ", prioritizeTimeOverSizeThresholds=" + prioritizeTimeOverSizeThresholds + ")";
    }
}
