/*
 * Coroutine exception handler that, on API 26 and 27 only, looks up Thread's
 * getUncaughtExceptionPreHandler by reflection and passes the exception to the handler it returns.
 * The Method found is cached in a volatile field: the object itself means not yet looked up, and
 * null means unavailable. On other API levels x does nothing.
 */
package app.ui;

import J4.v_2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import r4.g_2;
import r4.i_2;

public final class PreHandlerExceptionHandler extends r4.a_2 implements g_2 {

    public PreHandlerExceptionHandler() {
		super(v_2.p);
	}

    // Forwards the exception to the platform's uncaught-exception pre-handler on API 26 and 27
    public void x(i_2 coroutineContext, Throwable throwable0) throws IllegalAccessException, InvocationTargetException {
        int sdkInt = Build.VERSION.SDK_INT;
        if(26 <= sdkInt && sdkInt < 28){
            Object cached = this._preHandler;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
            Method preHandlerGetter;
            // A cached null also lands here, so a failed lookup is never retried.
            if(cached != this) {
                preHandlerGetter = (Method)cached;
            }
            else {
                try {
                    preHandlerGetter = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                    // invoke below passes no receiver, so only a public static method is kept.
                    if(!Modifier.isPublic(preHandlerGetter.getModifiers()) || !Modifier.isStatic(preHandlerGetter.getModifiers())) {
                        preHandlerGetter = null;
                    }
                }
                catch(Throwable unused_ex) {
                    preHandlerGetter = null;
                }
                // The result, null included, is stored so later calls skip reflection.
                this._preHandler = preHandlerGetter;
            }

            Object preHandler;
            if(preHandlerGetter != null) {
                preHandler = preHandlerGetter.invoke(null, null);
            }
            else {
                preHandler = null;
            }

            // The instanceof check also filters out a null pre-handler.
            if(preHandler instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler)preHandler;
            }
            if(uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable0);
            }
        }
    }

    /**
     * Starting as this marks the lookup as not done yet, which x checks before any reflection.
     */
    private volatile Object _preHandler = this;

}
