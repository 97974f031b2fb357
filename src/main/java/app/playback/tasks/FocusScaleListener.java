package app.playback.tasks;

import android.view.View;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

/**
 * Zooms and raises a view while it has focus; {@code viewInt} is the view's id,
 * which picks the zoom factors.
 */
public final class FocusScaleListener implements View.OnFocusChangeListener {

    public final int viewInt;
    public final PlaybackActivity activity;

    public FocusScaleListener(int viewInt, PlaybackActivity activity) {
        this.viewInt = viewInt;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cancelling first stops a half-finished zoom from the previous focus change from carrying
        // on.
        v.animate().cancel();
        // When focused, qaSocial scales 1.06 wide and 1.22 tall, and any other view scales 1.08
        // both ways. Losing focus returns to 1.0 over 140 ms.
        float targetScale = hasFocus ? (viewInt == R.id.qaSocial ? 1.06f : 1.08f) : 1.0f;
        // This button also stretches vertically while focused.
        boolean sendTall = hasFocus && (viewInt == R.id.qaSocial);
        float scaleY = sendTall ? 1.22f : targetScale;
        // Elevation is 8 dp converted to pixels, e.g. 16 px at density 2.0, and 0 when unfocused.
        v.setElevation(hasFocus ? 8f * activity.getResources().getDisplayMetrics().density : 0f);
        v.animate().scaleX(targetScale).scaleY(scaleY).setDuration(140).start();
    }
}
