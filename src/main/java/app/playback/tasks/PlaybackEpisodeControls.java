/*
 * Immutable pair of flags with value equality, so two instances built from the same flags compare
 * equal and hash alike.
 */
package app.playback.tasks;

/**
 * Which episode navigation buttons to show; returned by {@code episodeNavState()}.
 */
public final class PlaybackEpisodeControls {
    public final boolean showPrevious;
    public final boolean showNext;

    public PlaybackEpisodeControls(boolean showPrevious, boolean showNext) {
        this.showPrevious = showPrevious;
        this.showNext = showNext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlaybackEpisodeControls)) return false;
        PlaybackEpisodeControls other = (PlaybackEpisodeControls) o;
        return showPrevious == other.showPrevious && showNext == other.showNext;
    }

    @Override
    public int hashCode() {
        // Combines the Boolean.hashCode of each flag with a 31 multiplier; for example, both true
        // gives 1231 * 31 + 1231 = 39392.
        return (showPrevious ? 1231 : 1237) * 31 + (showNext ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "PlaybackEpisodeControls(showPrevious=" + showPrevious + ", showNext=" + showNext + ")";
    }
}
