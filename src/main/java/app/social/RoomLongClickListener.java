package app.social;

import android.view.View;

public final class RoomLongClickListener implements View.OnLongClickListener {
    public final WatchPartyFragment fragment;

    public RoomLongClickListener(WatchPartyFragment watchPartyFragment) {
        this.fragment = watchPartyFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, so no ordinary click follows it.
        this.fragment.handleLongPress(true);
        return true;
    }
}
