/*
 * Starts a delayed transition on a FrameLayout root. beginDelayedTransition captures start values
 * now and registers a TransitionStarter, which finishes the work on the next pre-draw.
 * pendingSceneRoots is shared with TransitionStarter, so a root waiting for its pre-draw cannot
 * take a second transition. getRunningTransitions keeps, for each thread, a weakly held map from
 * each root to its running transitions.
 */
package app.transition;

import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class TransitionManager2 {
    /**
     * A set with playTogether false, holding two VisibilityTransition instances around a
     * FadeTransition. It is used when the caller passes null.
     */
    public static final TransitionSet defaultTransition;
    public static final ThreadLocal runningTransitions = new ThreadLocal();
    public static final ArrayList pendingSceneRoots = new ArrayList();

    static {
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.transitions = new ArrayList();
        transitionSet.started = false;
        transitionSet.currentIndex = 0;
        transitionSet.playTogether = false;
        transitionSet.addTransition(new VisibilityTransition(2));
        transitionSet.addTransition(new FadeTransition());
        transitionSet.addTransition(new VisibilityTransition(1));
        defaultTransition = transitionSet;
    }

    public static void beginDelayedTransition(FrameLayout frameLayout, Transition transition) {
        ArrayList pendingRoots = pendingSceneRoots;
        // Returns without capturing anything if the root is still pending or not yet laid out.
        if (pendingRoots.contains(frameLayout) || !frameLayout.isLaidOut()) {
            return;
        }
        pendingRoots.add(frameLayout);
        if (transition == null) {
            transition = defaultTransition;
        }
        // Values are captured on the clone, not on the passed or default instance.
        Transition clone = transition.clone();
        final ArrayList transitions = (ArrayList) getRunningTransitions().get(frameLayout);
        // Transitions already running on this root are paused here. The starter resumes them
        // at pre-draw.
        if (transitions != null && transitions.size() > 0) {
            Iterator it = transitions.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).pause(frameLayout);
            }
        }
        // The true argument marks these as start values. End values are captured in
        // TransitionStarter.onPreDraw.
        clone.captureValues(frameLayout, true);
        // Any existing tag under this id is rejected
        if (frameLayout.getTag(2131428105) != null) {
            throw new ClassCastException();
        }
        frameLayout.setTag(2131428105, null);
        TransitionStarter transitionStarter = new TransitionStarter();
        transitionStarter.transition = clone;
        transitionStarter.sceneRoot = frameLayout;
        // The attach listener lets the starter abandon the transition if the root detaches before
        // its pre-draw.
        frameLayout.addOnAttachStateChangeListener(transitionStarter);
        frameLayout.getViewTreeObserver().addOnPreDrawListener(transitionStarter);
    }

    public static ArrayMap getRunningTransitions() {
        ThreadLocal threadLocal = runningTransitions;
        // A new empty map is created when this thread has none or the old one was
        // garbage-collected. Entries can therefore vanish once nothing else holds the map.
        WeakReference weakReference = (WeakReference) threadLocal.get();
        if (weakReference != null) {
            ArrayMap arrayMap = (ArrayMap) weakReference.get();
            if (arrayMap != null) {
                return arrayMap;
            }
        }
        ArrayMap created = new ArrayMap(0);
        threadLocal.set(new WeakReference(created));
        return created;
    }
}
