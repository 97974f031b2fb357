package app.functional;

/**
 * Function that takes three arguments.
 */
public interface TriFunction extends kotlin.Function<Object> {
    /**
     * Returns a value, so a result is expected from every call.
     */
    Object accept(Object a, Object b, Object c);
}
