/*
 * Empty interface extending kotlin.Function, used only as a type.
 */
package app.functional;

public interface Listener extends kotlin.Function<Object> {}
