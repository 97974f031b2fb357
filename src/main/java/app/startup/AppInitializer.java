/*
 * Runs startup initializers named in a manifest meta-data Bundle, creating each one's dependencies
 * first and caching each created object per class. discoverAndInitialize collects into mDiscovered
 * every key whose value equals the androidx_startup string and that names an Initializer class. It
 * then calls initialize on each of them, passing one shared in-progress set. initialize recurses
 * through dependencies(), uses that set to detect cycles, and stores each result in mInitialized
 * so that later requests for the same class return the cached object. getInstance hands out one
 * shared instance.
 */
package app.startup;

import J4.r_2;

import app.sync2.AppTracing;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.example.aiiptvviewer.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    /**
     * Volatile so that the unlocked null check in getInstance sees an instance fully constructed
     * by another thread.
     */
    public static volatile AppInitializer sInstance;
    public static final Object LOCK = new Object();

    public final Context mAppContext;
    public final HashSet mDiscovered;
    public final HashMap mInitialized;

    public AppInitializer(final Context context) {
        this.mAppContext = context.getApplicationContext();
        this.mDiscovered = new HashSet();
        this.mInitialized = new HashMap();
    }

    /**
     * Double-checked locking: only the first call's context is used, and later contexts are
     * ignored once the instance exists.
     */
    public static AppInitializer getInstance(final Context context) {
        if (AppInitializer.sInstance == null) {
            synchronized (AppInitializer.LOCK) {
                if (AppInitializer.sInstance == null) {
                    AppInitializer.sInstance = new AppInitializer(context);
                }
            }
        }
        return AppInitializer.sInstance;
    }

    public final void discoverAndInitialize(final Bundle metaDataBundle) {
        final String string = this.mAppContext.getString(R.string.androidx_startup);
        if (metaDataBundle != null) {
            try {
                // Tracks the classes whose initialization is in progress along the current chain,
                // shared across every discovered class in this pass.
                final HashSet set = new HashSet();
                for (final String s : metaDataBundle.keySet()) {
                    if (string.equals(metaDataBundle.getString(s, (String)null))) {
                        final Class<?> clazz = Class.forName(s);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            this.mDiscovered.add(clazz);
                        }
                    }
                }
                final Iterator iterator2 = this.mDiscovered.iterator();
                while (iterator2.hasNext()) {
                    this.initialize((Class) iterator2.next(), set);
                }
            }
            catch (final ClassNotFoundException detailMessage) {
                throw new r_2(detailMessage);
            }
        }
    }

    public final Object initialize(final Class clazz, final HashSet set) {
        final boolean traceEnabled = AppTracing.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(clazz.getSimpleName());
            }
            // A class already in the set is an ancestor of this call. For example, if A depends on
            // B and B on A, initialize(A) adds A, initialize(B) adds B, and reaching A again
            // throws. In a nested call the parent's catch receives this exception and rewraps it
            // in r_2.
            if (set.contains(clazz)) {
                throw new IllegalStateException("Cannot initialize " + clazz.getName() + ". Cycle detected.");
            }
            Object value;
            if (!this.mInitialized.containsKey(clazz)) {
                set.add(clazz);
                try {
                    final Initializer initializer = (Initializer) clazz.getDeclaredConstructor().newInstance();
                    final List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (final Object clazz2 : dependencies) {
                            if (!this.mInitialized.containsKey(clazz2)) {
                                this.initialize((Class) clazz2, set);
                            }
                        }
                    }
                    value = initializer.create(this.mAppContext);
                    set.remove(clazz);
                    this.mInitialized.put(clazz, value);
                } catch (final Throwable cause) {
                    throw new r_2(cause);
                }
            }
            else {
                value = this.mInitialized.get(clazz);
            }
            return value;
        }
        finally {
            Trace.endSection();
        }
    }
}
