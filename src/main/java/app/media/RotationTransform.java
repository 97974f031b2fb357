package app.media;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class RotationTransform extends CornerTreatment {

    @Override
    public final void getCornerPath(ShapePath cornerPath, float angle, float scale, float length) {
        cornerPath.reset(0.0f, length * scale, 180.0f, 90.0f);
        // The shift works out to (length * scale, 0), since sin 90° is 1 and sin 0° is 0.
        cornerPath.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * length * scale), (float) (Math.sin(Math.toRadians(0.0f)) * length * scale));
    }
}
