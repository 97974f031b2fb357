/*
 * Sends view-bounds and transition-alpha changes to one ViewUtilsImpl chosen at class load:
 * ViewUtilsApi29 on API 29 and above, the base ViewUtilsImpl below that. The static setters add no
 * logic of their own, so behaviour differences live in the chosen implementation.
 */
package app.transition;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewUtils {
    public static final PropertyWrapper translationAlpha;
    public static ViewUtilsImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new ViewUtilsApi29();
        } else {
            IMPL = new ViewUtilsImpl();
        }
        // The only property wrapper kept in a field. The clipBounds wrapper on the next line is
        // built but not stored.
        translationAlpha = new PropertyWrapper(Float.class, "translationAlpha", 5);
        new PropertyWrapper(Rect.class, "clipBounds", 6);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, int value) {
        IMPL.setTransitionAlpha(view, value);
    }
}
