/*
 * Base class for callbacks attached to a coordinator layout child, covering touch, nested
 * scrolling, layout dependencies and saved state. Every hook is a no-op or returns false, so a
 * subclass overrides only the events it cares about and declines the rest. The one exception is
 * onNestedScroll, which reports the leftover scroll distance as consumed.
 */
package app.ui.layout;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    public void onAttachedToWindow(View view) {
    }

    public void onAttachedBehavior(CoordinatorLayoutParams p) {
    }

    public boolean isDirty(View child) {
        return false;
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(View child, MotionEvent event) {
        return false;
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, int axes) {
        return false;
    }

    public boolean isBlockingInteraction(View child) {
        return false;
    }

    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onNestedScrollAccepted(View child, View target, int type) {
    }

    public boolean onStartNestedScrollAxes(CoordinatorLayout coordinatorLayout, View child, int axes, int source, int type) {
        return false;
    }

    public void onDetachedFromWindow() {
    }

    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child) {
    }

    /**
     * By default the unconsumed distances are reported as consumed.
     */
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
        // The consumed array is in/out with x at index 0 and y at index 1, so it needs at least
        // two slots. The += adds to what earlier handlers recorded instead of overwriting it:
        // consumed {3, 0} with dxUnconsumed 4 and dyUnconsumed 0 becomes {7, 0}.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int source) {
    }

    public void restoreState(View child, Parcelable state) {
    }

    public Parcelable saveState(View child) {
        // The shared empty state means nothing behaviour-specific is saved, which matches
        // restoreState ignoring what it receives.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean acceptsNestedScroll(View child, int axes, int type) {
        return false;
    }

}
