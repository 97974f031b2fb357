/*
 * Provides one shared object that code elsewhere can synchronize on.
 */
package app.prefs;

public abstract class LockHolder {
    public static final Object lock = new Object();
}
