package app.functional;

/**
 * Function that takes no arguments.
 */
public interface Supplier extends kotlin.Function<Object> {
    /**
     * The result is typed Object, so callers cast it themselves.
     */
    Object getValue();
}
