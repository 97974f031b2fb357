package app.social;

import android.widget.Button;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Shared checked-change listener. Mode 0 mirrors the checked state onto the button's enabled
 * state. Any other mode needs the button to be a Chip, or the cast throws ClassCastException.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Button button;

    public CheckChangeListener(Button button, int i) {
        this.mode = i;
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                this.button.setEnabled(z);
                return;
            default: {
                CompoundButton.OnCheckedChangeListener listener = ((Chip) this.button).x;
                // Nothing is forwarded when no listener is set.
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, z);
                }
                return;
            }
        }
    }
}
