/*
 * Deferred action that sends a room message through WatchPartyFragment and returns Unit so it can
 * be used as a callback. Both mode branches do the same thing; mode only selects which branch
 * runs. The send is skipped when the fragment is no longer added or has no view, so a callback
 * that arrives after the fragment is torn down does nothing.
 */
package app.social;

import kotlin.Unit;

import app.functional.Supplier;

public final class ConnectedCallAction implements Supplier {
    public final int mode;
    public final WatchPartyFragment fragment;
    public final String text;
    public final String detail;

    public ConnectedCallAction(WatchPartyFragment watchPartyFragment, String text, String detail, int i) {
        this.mode = i;
        this.fragment = watchPartyFragment;
        this.text = text;
        this.detail = detail;
    }

    @Override
    public final Object getValue() {
        switch (this.mode) {
            case 0: {
                WatchPartyFragment watchPartyFragment = this.fragment;
                // getView can be null after the view is destroyed even while isAdded is still
                // true, hence both checks.
                if (watchPartyFragment.isAdded() && watchPartyFragment.getView() != null) {
                    watchPartyFragment.sendRoomMessage(this.text, this.detail);
                }
                return Unit.INSTANCE;
            }
            default: {
                WatchPartyFragment watchPartyFragment2 = this.fragment;
                if (watchPartyFragment2.isAdded() && watchPartyFragment2.getView() != null) {
                    watchPartyFragment2.sendRoomMessage(this.text, this.detail);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
