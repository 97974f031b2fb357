package app.hub;

import java.io.IOException;

/** Raised when the connected sync server does not expose the social terms endpoint. */
public final class SocialTermsUnavailableException extends IOException {

    /**
     * Being an IOException, this is also caught by handlers that catch general I/O failures.
     */
    public SocialTermsUnavailableException() {
        super("The Hub does not expose the social terms endpoint.");
    }
}
