package app.functional;

/**
 * Function that takes two arguments.
 */
public interface BiMapper extends kotlin.Function<Object> {
    /**
     * Both arguments and the result are Object; callers cast them.
     */
    Object combine(Object a, Object b);
}
