/*
 * Immutable value holding one episode's saved playback state: position and duration in
 * milliseconds, a completed flag, a watch count, and the last watch time. Equality covers all
 * seven fields, and hashCode combines the same fields, so equal instances hash equally and can
 * serve as map or set keys.
 */
package app.browse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Purpose: persisted watch metadata for a series episode.
 */
public final class EpisodeWatchState {
    /**
     * Must not be null: hashCode calls stableKey.hashCode() without a check.
     */
    @NonNull public final String stableKey;
    /**
     * May be null; equals compares it null-safely and hashCode hashes null as 0.
     */
    @Nullable public final String episodeIdentityKey;
    public final long positionMs;
    public final long durationMs;
    public final boolean completed;
    public final int watchedCount;
    public final long lastWatchedAtMs;

    public EpisodeWatchState(@NonNull String stableKey, @Nullable String episodeIdentityKey, long positionMs, long durationMs, boolean completed, int watchedCount, long lastWatchedAtMs) {
        this.stableKey = stableKey;
        this.episodeIdentityKey = episodeIdentityKey;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.completed = completed;
        this.watchedCount = watchedCount;
        this.lastWatchedAtMs = lastWatchedAtMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EpisodeWatchState)) {
            return false;
        }
        EpisodeWatchState other = (EpisodeWatchState) o;
        // Objects.equals compares the two keys null-safely; the primitive fields use ==.
        return Objects.equals(stableKey, other.stableKey)
                && Objects.equals(episodeIdentityKey, other.episodeIdentityKey)
                && positionMs == other.positionMs
                && durationMs == other.durationMs
                && completed == other.completed
                && watchedCount == other.watchedCount
                && lastWatchedAtMs == other.lastWatchedAtMs;
    }

    @Override
    public int hashCode() {
        int result = stableKey.hashCode();
        result = 31 * result + (episodeIdentityKey == null ? 0 : episodeIdentityKey.hashCode());
        // Folds the 64-bit value into 32 bits by XORing its high and low halves, the same way
        // Long.hashCode does; the other long fields follow the same pattern.
        result = 31 * result + (int) (positionMs ^ (positionMs >>> 32));
        result = 31 * result + (int) (durationMs ^ (durationMs >>> 32));
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = 31 * result + (completed ? 1231 : 1237);
        result = 31 * result + watchedCount;
        result = 31 * result + (int) (lastWatchedAtMs ^ (lastWatchedAtMs >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "EpisodeWatchState(stableKey=" + stableKey
                + ", episodeIdentityKey=" + episodeIdentityKey
                + ", positionMs=" + positionMs
                + ", durationMs=" + durationMs
                + ", completed=" + completed
                + ", watchedCount=" + watchedCount
                + ", lastWatchedAtMs=" + lastWatchedAtMs + ")";
    }
}
