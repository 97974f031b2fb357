/*
 * Extends IllegalStateException, so a catch of that type also catches this; the message is the
 * caller's.
 */
package app.hub;

/** A room message was refused because the current community terms have not been accepted yet. */
public final class SocialTermsRequiredException extends IllegalStateException {
    public SocialTermsRequiredException(String message) {
        super(message);
    }
}
