/*
 * Holds six public final fields set once by the constructor, so an instance never changes after it
 * is created. Each field carries one setting of a preset as a plain value, with no checks or
 * defaults applied.
 */
package app.discover;

/**
 * A discovery session preset offered by the session picker; the deck receives its fields as the
 * discovery_* extras. maxDuration and query are optional.
 */
public final class DeleteAccountCoroutine {
    public final String label;
    public final String contentType;
    public final String mode;
    public final String familiarity;
    /**
     * A boxed Integer, so it can be null where an int could not.
     */
    public final Integer maxDuration;
    public final String query;

    public DeleteAccountCoroutine(String label, String contentType, String mode, String familiarity, Integer maxDuration, String query) {
        this.label = label;
        this.contentType = contentType;
        this.mode = mode;
        this.familiarity = familiarity;
        this.maxDuration = maxDuration;
        this.query = query;
    }
}
