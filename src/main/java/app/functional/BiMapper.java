package app.functional;

/**
 * Function that takes two arguments.
 */
public interface BiMapper extends m4.a_2 {
    /**
     * Both arguments and the result are Object; callers cast them.
     */
    Object combine(Object a, Object b);
}
