/*
 * An IllegalStateException subtype carrying only a message, so any handler catching
 * IllegalStateException also catches it.
 */
package app.hub;

public final class HubStateException extends IllegalStateException {
    public HubStateException(String message) {
        super(message);
    }
}
