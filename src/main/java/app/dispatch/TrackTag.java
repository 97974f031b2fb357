package app.dispatch;

// Tag on each track's CheckedTextView: the track group and the track's index in it.
public final class TrackTag {
    public final q0.W_2 trackGroup;
    /**
     * Index within trackGroup; a click puts it into the group's override list.
     */
    public final int trackIndex;

    public TrackTag(q0.W_2 trackGroup, int trackIndex) {
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
    }
}
