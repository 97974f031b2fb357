/*
 * Returns a context that applies a theme overlay read from the view attributes, or the given
 * context unchanged when none is set. A non-zero overlay id wraps the context in a new c_2. Then
 * android:theme, or failing that the second theme attribute, is applied on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import m.c_2;

public abstract class ThemeOverlay {
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969956};
    public static final int[] overlayAttrs = {2130969485};

    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    	TypedArray a2 = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
		// Zero means the overlay attribute is absent.
		int resId = a2.getResourceId(0, 0);
        a2.recycle();
		// Skips wrapping again when the context is already a c_2 whose a matches this id.
		boolean matchParentTheme = (context instanceof c_2) && (((c_2) context).a == resId);

		if(resId != 0 && !matchParentTheme){
			final c_2 themeWrapper = new c_2(context, resId);
			final TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
			final int themeResId = ta.getResourceId(0, 0);
			final int styleResId = ta.getResourceId(1, 0);
			ta.recycle();

			// android:theme wins; with theme 0 and the other attribute X, X is applied.
			final int finalThemeResId = themeResId != 0 ? themeResId : styleResId;

			if(finalThemeResId != 0){
				themeWrapper.getTheme().applyStyle(finalThemeResId, true);
			}

			return themeWrapper;
		}

		return context;
    }
}
