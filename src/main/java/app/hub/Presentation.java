/*
 * Immutable pairing of a connection state with an optional host, compared as a value. equals
 * requires the same state reference and null-safe equal host strings, and hashCode combines the
 * same two fields so that equal instances hash alike.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class Presentation {
    public final String host;
    public final ConnectionState state;

    public Presentation(ConnectionState state, String host) {
        this.state = state;
        this.host = host;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Presentation)) {
            return false;
        }
        Presentation presentation = (Presentation) other;
        if (this.state == presentation.state && Intrinsics.areEqual(this.host, presentation.host)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // state must be non-null here. A null host adds 0, so an instance with a null host hashes
        // to state.hashCode() * 31.
        int i = this.state.hashCode() * 31;
        String str = this.host;
        return i + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "Presentation(state=" + this.state + ", host=" + this.host + ")";
    }
}
