/*
 * Listens to a child transition and updates its owner, with behaviour set by kind. Kind 0 removes
 * cancelled children from a TransitionSet, and cancels then ends the set once it is empty. Kind 1
 * starts its TransitionSet once, when the first child starts, and ends it when the last active
 * child ends. Kind 2 runs the owner's animators when the observed transition ends. The no-argument
 * constructor gives kind 1 with no owner, so owner must be assigned before any callback fires.
 */
package app.transition;

public final class TransitionCallback extends TransitionListener {
    public final int kind;
    public Transition owner;

    public TransitionCallback() {
        this.kind = 1;
    }

    public TransitionCallback(Transition owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        switch (this.kind) {
            case 1:
                TransitionSet transitionSet = (TransitionSet) this.owner;
                // The started flag makes start run once per cycle even when several children
                // start. It is cleared when the set ends.
                if (!transitionSet.started) {
                    transitionSet.start();
                    transitionSet.started = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        switch (this.kind) {
            case 0:
                TransitionSet transitionSet = (TransitionSet) this.owner;
                // A cancelled child is removed from the set. If no children remain, the set emits
                // CANCEL, sets ended, then emits END.
                transitionSet.transitions.remove(transition);
                if (transitionSet.isEmpty()) {
                    TransitionNotification transitionNotification = TransitionNotification.CANCEL;
                    transitionSet.notifyListeners(transitionSet, transitionNotification, false);
                    // ended is set between the two notifications, so CANCEL listeners still see
                    // the set as not ended.
                    transitionSet.ended = true;
                    transitionSet.notifyListeners(transitionSet, TransitionNotification.END, false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        switch (this.kind) {
            case 1:
                TransitionSet transitionSet = (TransitionSet) this.owner;
                // Counts activeChildCount down once per child end. With 3 active children, the
                // third end brings it to 0 and ends the set.
                int remaining = transitionSet.activeChildCount - 1;
                transitionSet.activeChildCount = remaining;
                if (remaining == 0) {
                    transitionSet.started = false;
                    transitionSet.end();
                }
                // Detaching after the first end keeps a child from decrementing the count twice.
                // Kind 2 detaches for the same reason after running animators.
                transition.removeListener(this);
                return;
            case 2:
                Transition ownerTransition = this.owner;
                ownerTransition.runAnimators();
                transition.removeListener(this);
                return;
            default:
                return;
        }
    }
}
