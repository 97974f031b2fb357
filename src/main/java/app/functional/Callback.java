/*
 * Marker type extending kotlin.Function, with no methods of its own.
 */
package app.functional;

public interface Callback extends kotlin.Function<Object> {}
