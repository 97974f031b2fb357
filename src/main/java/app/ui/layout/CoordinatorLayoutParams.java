/*
 * Layout parameters for a coordinator layout child: anchor, gravity, keyline and inset-edge
 * settings, plus an optional behavior object. The XML constructor reads the styled attributes.
 * When a behavior attribute is present, it resolves the class name and builds the behavior
 * reflectively through a per-thread constructor cache. Only after the attributes are recycled does
 * it hand itself to the behavior through onAttachedBehavior. The other constructors pass straight
 * to the margin-layout superclass, so the coordinator fields keep their declared defaults.
 */
package app.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import o1.j;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public CoordinatorBehavior behavior;
    public boolean didBlockInteractionAfter;
    public boolean didBlockInteractionBefore;
    public int anchorGravity = 0;
    /**
     * -1 marks no anchor, matching the fallback passed to getResourceId below.
     */
    public int anchorId = -1;
    public View anchorView;
    public int dodgeInsetEdges = 0;
    public int gravity = 0;
    public int insetEdge = 0;
    public int insetOffsetX;
    public int insetOffsetY;
    /**
     * -1 means no keyline was set.
     */
    public int keyline = -1;
    public boolean hasBehavior = false;
    public View dependentView;
    public final Rect tempRect = new Rect();

    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, A.a_2.b);
        this.gravity = a.getInteger(0, 0);
        this.anchorId = a.getResourceId(1, -1);
        this.anchorGravity = a.getInteger(2, 0);
        this.keyline = a.getInteger(6, -1);
        this.insetEdge = a.getInt(5, 0);
        this.dodgeInsetEdges = a.getInt(4, 0);
        // Presence is checked separately from the value. An attribute given as an empty string
        // sets hasBehavior to true but leaves behavior null.
        boolean hasValue = a.hasValue(3);
        this.hasBehavior = hasValue;
        if (hasValue) {
            String behaviorName = a.getString(3);
            String widgetPackage = CoordinatorLayout.I;
            CoordinatorBehavior parsedBehavior;
            if (TextUtils.isEmpty(behaviorName)) {
                parsedBehavior = null;
            } else {
                // Resolve relative and short class names to a full class name.
                if (behaviorName.startsWith(".")) {
                    // A leading dot is relative to the app package: ".Foo" in package a.b becomes
                    // "a.b.Foo".
                    behaviorName = context.getPackageName() + behaviorName;
                } else if (behaviorName.indexOf('.') < 0) {
                    // Names without any dot get the CoordinatorLayout.I prefix, but only when it
                    // is non-empty. Names with an inner dot are used unchanged.
                    String packageName = CoordinatorLayout.I;
                    if (!TextUtils.isEmpty(packageName)) {
                        behaviorName = packageName + "." + behaviorName;
                    }
                }
                try {
                    // Each thread keeps its own name-to-constructor map, created lazily here. This
                    // means Class.forName and getConstructor run once per class name per thread.
                    ThreadLocal constructorsLocal = CoordinatorLayout.K;
                    Map constructors = (Map) constructorsLocal.get();
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        constructorsLocal.set(constructors);
                    }
                    Constructor constructor = (Constructor) constructors.get(behaviorName);
                    if (constructor == null) {
                        // Passing false loads the class without initialising it. Static
                        // initialisers run later, on newInstance. The constructor looked up has
                        // the parameter types held in CoordinatorLayout.J and is invoked with
                        // context and attrs.
                        constructor = Class.forName(behaviorName, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.J);
                        constructor.setAccessible(true);
                        constructors.put(behaviorName, constructor);
                    }
                    parsedBehavior = (CoordinatorBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any lookup, access or construction failure is rethrown unchecked with the
                    // class name, so inflation stops instead of continuing without a behavior.
                    throw new RuntimeException(j.t("Could not inflate Behavior subclass ", behaviorName), e);
                }
            }
            this.behavior = parsedBehavior;
        }
        a.recycle();
        CoordinatorBehavior coordinatorBehavior = this.behavior;
        // This runs for the XML constructor only. Behaviours set later through the public field
        // are not notified here.
        if (coordinatorBehavior != null) {
            coordinatorBehavior.onAttachedBehavior(this);
        }
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
        super(source);
    }

    public final boolean isBlockingInteraction(int event) {
        // Event 0 returns the before flag and event 1 the after flag. Any other value returns
        // false.
        if (event == 0) {
            return this.didBlockInteractionBefore;
        }
        if (event != 1) {
            return false;
        }
        return this.didBlockInteractionAfter;
    }
}
