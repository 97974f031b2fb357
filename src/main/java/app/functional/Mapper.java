package app.functional;

/**
 * Function that takes one argument.
 */
public interface Mapper extends m4.a_2 {
    /**
     * Takes and returns Object, so callers cast both the argument and the result.
     */
    Object apply(Object value);
}
