/*
 * Overrides u to call rotate on the path, then shift it by (length × scale, 0), since sin 90° is
 * 1.
 */
package app.media;

public final class RotationTransform extends com.bumptech.glide.c_2 {

    @Override
    public final void u(CornerPath cornerPath, float scale, float length) {
        cornerPath.rotate(length * scale, 180.0f, 90.0f);
        cornerPath.translate((float) (Math.sin(Math.toRadians(90.0f)) * length * scale), (float) (Math.sin(Math.toRadians(0.0f)) * length * scale));
    }
}
