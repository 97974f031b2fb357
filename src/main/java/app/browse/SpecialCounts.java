/*
 * Holds three immutable counts with value-style equality, hashing and text form. Two instances
 * with equal recentlyAdded, ultraHd and playable compare equal and produce the same hash.
 */
package app.browse;

public final class SpecialCounts {
    public final int recentlyAdded;
    public final int ultraHd;
    public final int playable;

    public SpecialCounts(int recentlyAdded, int ultraHd, int playable) {
        this.recentlyAdded = recentlyAdded;
        this.ultraHd = ultraHd;
        this.playable = playable;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpecialCounts)) {
            return false;
        }
        SpecialCounts specialCounts = (SpecialCounts) obj;
        if (this.recentlyAdded != specialCounts.recentlyAdded) {
            return false;
        }
        if (this.ultraHd != specialCounts.ultraHd) {
            return false;
        }
        return this.playable == specialCounts.playable;
    }

    /**
     * Combines the fields in declaration order with the multiplier 31. For example, (1, 2, 3)
     * gives (1*31+2)*31+3 = 1026.
     */
    public final int hashCode() {
        return (((this.recentlyAdded * 31) + this.ultraHd) * 31) + this.playable;
    }

    /**
     * For the same example, this yields "SpecialCounts(recentlyAdded=1, ultraHd=2, playable=3)".
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder("SpecialCounts(recentlyAdded=");
        builder.append(this.recentlyAdded);
        builder.append(", ultraHd=");
        builder.append(this.ultraHd);
        builder.append(", playable=");
        return builder.append(this.playable).append(")").toString();
    }
}
