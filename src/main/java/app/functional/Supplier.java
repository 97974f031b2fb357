package app.functional;

/**
 * Function that takes no arguments.
 */
public interface Supplier extends m4.a_2 {
    /**
     * The result is typed Object, so callers cast it themselves.
     */
    Object getValue();
}
