package app.social;

import android.widget.Button;
import android.widget.CompoundButton;


/**
 * Shared checked-change listener. Mode 0 mirrors the checked state onto the button's enabled
 * state. (The other mode R8 merged in was Material Chip's forwarding listener, which comes from the library.)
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
            default:
                return;
        }
    }
}
