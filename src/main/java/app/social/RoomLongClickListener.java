package app.social;

import android.view.View;

public final class RoomLongClickListener implements View.OnLongClickListener {
    public final WatchPartyFragment fragment;

    public RoomLongClickListener(WatchPartyFragment watchPartyFragment) {
        this.fragment = watchPartyFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press only fills the input with the spoken words. Returning true consumes it,
        // so no ordinary click follows.
        this.fragment.startVoiceInput(false);
        return true;
    }
}
