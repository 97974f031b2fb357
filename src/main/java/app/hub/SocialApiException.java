/*
 * Takes no arguments, so every instance carries the same fixed message and no cause.
 */
package app.hub;

/** Thrown inside SocialApiClient when an endpoint prefix answers 404, 405 or 501, so the next prefix is tried. */
public final class SocialApiException extends RuntimeException {
    public SocialApiException() {
        super("The Hub does not serve this social endpoint prefix.");
    }
}
