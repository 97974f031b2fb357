package app.functional;

/**
 * Function that takes one argument.
 */
public interface Mapper extends kotlin.Function<Object> {
    /**
     * Takes and returns Object, so callers cast both the argument and the result.
     */
    Object apply(Object value);
}
