package app.functional;

/**
 * Function that takes one argument.
 */
public interface Mapper extends kotlin.jvm.functions.Function1<Object, Object> {
    /**
     * Takes and returns Object, so callers cast both the argument and the result.
     */
    Object apply(Object value);

    /** A Mapper is the Function1 it stands for. */
    @Override
    default Object invoke(Object value) {
        return apply(value);
    }
}
