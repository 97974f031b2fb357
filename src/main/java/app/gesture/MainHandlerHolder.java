/*
 * Loading the class sets DEFAULT_FLAGS to 0, reads the shared linear interpolator, and builds a
 * main-looper Handler around HandlerCallback(1).
 */
package app.gesture;

import callbacks.HandlerCallback;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import animation.InterpolatorHolder;

public abstract class MainHandlerHolder {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        LinearInterpolator interpolator = InterpolatorHolder.LINEAR_INTERPOLATOR;
        new Handler(Looper.getMainLooper(), new HandlerCallback(1));
    }
}
