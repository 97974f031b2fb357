/*
 * Holds the shareable state of a shape drawable: the shape, tints, tint mode, bounds and numeric
 * drawing parameters, with defaults such as SRC_IN tinting, alpha 255 and scale 1. newDrawable
 * builds a g_2 from this state, and the copy constructor gives a new state carrying the same
 * values.
 */
package app.media;

import F3.g_2;
import F3.k_2;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeDrawableState extends Drawable.ConstantState {

    public k_2 shape;
    public ColorStateList fillTint;
    public ColorStateList strokeTint;
    public ColorStateList rippleTint;
    public PorterDuff.Mode tintMode;
    public Rect bounds;

    public float level;

    public float scale;

    public int alpha;
    public int mirrorMode;

    public float weight;
    public int shadowLayer;

    public float width;
    public Paint.Style paintStyle;
    public float depth;
    public y3.a_2 pathCache;

    /**
     * Sets the defaults; level is left at 0, and the tints, bounds and pathCache stay null until
     * assigned.
     */
    public ShapeDrawableState(k_2 shape) {
        this.fillTint = null;
        this.strokeTint = null;
        this.rippleTint = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.bounds = null;
        this.scale = 1.0f;
        this.alpha = 255;
        this.weight = 1.0f;
        this.width = 0.0f;
        this.depth = 0.0f;
        this.shadowLayer = 0;
        this.mirrorMode = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shape = shape;
        this.pathCache = null;
    }

    /**
     * Reporting 0 means no configuration change is declared as affecting this state.
     */
    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        // Each call builds a new g_2 from this state.
        g_2 drawable = new g_2(this);
        drawable.t = true;
        return drawable;
    }

    /**
     * Copies every field from another state; shape, pathCache and the tint lists are shared
     * references, while bounds gets a new Rect so changing one state's bounds leaves the other's
     * alone.
     */
    public ShapeDrawableState(ShapeDrawableState shapeDrawableState) {
        this.fillTint = null;
        this.strokeTint = null;
        this.rippleTint = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.bounds = null;
        this.scale = 1.0f;
        this.alpha = 255;
        this.weight = 1.0f;
        this.width = 0.0f;
        this.depth = 0.0f;
        this.shadowLayer = 0;
        this.mirrorMode = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shape = shapeDrawableState.shape;
        this.pathCache = shapeDrawableState.pathCache;
        this.level = shapeDrawableState.level;
        this.fillTint = shapeDrawableState.fillTint;
        this.strokeTint = shapeDrawableState.strokeTint;
        this.tintMode = shapeDrawableState.tintMode;
        this.rippleTint = shapeDrawableState.rippleTint;
        this.alpha = shapeDrawableState.alpha;
        this.scale = shapeDrawableState.scale;
        this.mirrorMode = shapeDrawableState.mirrorMode;
        this.weight = shapeDrawableState.weight;
        this.width = shapeDrawableState.width;
        this.depth = shapeDrawableState.depth;
        this.shadowLayer = shapeDrawableState.shadowLayer;
        this.paintStyle = shapeDrawableState.paintStyle;
        // A null source bounds leaves bounds null, as set above.
        if (shapeDrawableState.bounds != null) {
            this.bounds = new Rect(shapeDrawableState.bounds);
        }
    }
}
