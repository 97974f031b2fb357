package app.ui;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;


public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public PreHandlerExceptionHandler() {
		super(CoroutineExceptionHandler.Key);
	}

    // Forwards the exception to the platform's uncaught-exception pre-handler on API 26 and 27
    public void handleException(CoroutineContext coroutineContext, Throwable throwable0) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Only API 26 and 27 are handled; other versions do nothing.
        if(26 <= sdkInt && sdkInt < 28){
            Object cached = this._preHandler;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
            Method preHandlerGetter;
            // Any value other than this is a finished lookup; null is kept, so a failed lookup is
            // never retried.
            if(cached != this) {
                preHandlerGetter = (Method)cached;
            }
            else {
                try {
                    preHandlerGetter = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                    // invoke is called with a null receiver, so only a public static method is
                    // kept.
                    if(!Modifier.isPublic(preHandlerGetter.getModifiers()) || !Modifier.isStatic(preHandlerGetter.getModifiers())) {
                        preHandlerGetter = null;
                    }
                }
                catch(Throwable unused_ex) {
                    preHandlerGetter = null;
                }
                this._preHandler = preHandlerGetter;
            }

            Object preHandler;
            if(preHandlerGetter != null) {
                try {
                preHandler = preHandlerGetter.invoke(null, null);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    preHandler = null;
                }
            }
            else {
                preHandler = null;
            }

            // A null or non-handler result is ignored.
            if(preHandler instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler)preHandler;
            }
            if(uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable0);
            }
        }
    }

    /**
     * Holding this means the lookup has not run yet; after it runs the field holds the Method or
     * null.
     */
    private volatile Object _preHandler = this;

}
