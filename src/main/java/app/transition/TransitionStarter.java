/*
 * Completes a transition that TransitionManager2.beginDelayedTransition started. On the root's
 * first pre-draw it unregisters itself and records the transition as running. It then captures end
 * values, resumes earlier transitions, pairs each view's start and end values, and clears or
 * cancels conflicting animators in the same window before creating and running animators. If the
 * root detaches first, it unregisters, pauses the running transitions and finishes the transition.
 * Removing the root from pendingSceneRoots decides which of the two paths runs.
 */
package app.transition;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowId;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import app.sync2.TransitionValuesMaps;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public Transition transition;
    public FrameLayout sceneRoot;

    @Override
    public final boolean onPreDraw() {
        final FrameLayout rootView = this.sceneRoot;
        // Both listeners are removed first, so this method runs at most once per starter.
        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        rootView.removeOnAttachStateChangeListener(this);
        ArrayList pendingRoots = TransitionManager2.pendingSceneRoots;
        final FrameLayout root = this.sceneRoot;
        // If the root is no longer pending, for example after the detach path removed it, nothing
        // is done and the frame draws normally.
        if (!pendingRoots.remove(root)) {
            return true;
        }
        final ArrayMap runningTransitions = TransitionManager2.getRunningTransitions();
        ArrayList transitions = (ArrayList) runningTransitions.get(root);
        ArrayList previousTransitions = null;
        if (transitions == null) {
            transitions = new ArrayList();
            runningTransitions.put(root, transitions);
        } else if (transitions.size() > 0) {
            // The snapshot is taken before the new transition is added, so only the earlier
            // transitions, paused in beginDelayedTransition, are resumed.
            previousTransitions = new ArrayList(transitions);
        }
        final Transition transition = this.transition;
        transitions.add(transition);
        transition.addListener(new RunningTransitionsListener(this, runningTransitions));
        // The false argument marks these as end values, captured after the layout change has been
        // applied.
        transition.captureValues(root, false);
        if (previousTransitions != null) {
            Iterator it = previousTransitions.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(root);
            }
        }
        ArrayList startValuesList = new ArrayList();
        transition.startValuesList = startValuesList;
        transition.endValuesList = new ArrayList();
        TransitionValuesMaps startMaps = transition.startValues;
        TransitionValuesMaps endMaps = transition.endValues;
        // Working copies of the view-to-values maps. Pairs are removed as they match, so whatever
        // remains at the end is unmatched.
        ArrayMap unmatchedStart = new ArrayMap((ArrayMap) startMaps.viewValues);
        ArrayMap unmatchedEnd = new ArrayMap((ArrayMap) endMaps.viewValues);
        int matchIndex = 0;
        // Pair start and end values in match order: 1 by view, 2 by name, 3 by id, 4 by item id
        while (true) {
            int[] matchOrder = transition.matchOrder;
            if (matchIndex < matchOrder.length) {
                // Each matchOrder entry is one pass. A view paired in an earlier pass is already
                // gone from the working maps. With order [1, 3], a view present in both captures
                // pairs in pass 1, and only the views left over can pair by id in pass 3.
                int match = matchOrder[matchIndex];
                if (match != 1) {
                    if (match != 2) {
                        if (match != 3) {
                            if (match == 4) {
                                LongSparseArray startItemIds = (LongSparseArray) startMaps.itemIdValues;
                                int size = startItemIds.size();
                                for (int i = 0; i < size; i++) {
                                    View startView = (View) startItemIds.valueAt(i);
                                    if (startView != null && transition.isValidTarget(startView)) {
                                        long itemId = startItemIds.keyAt(i);
                                        View endView = (View) ((LongSparseArray) endMaps.itemIdValues).get(itemId);
                                        if (endView != null && transition.isValidTarget(endView)) {
                                            TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                                            TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                                            // Both sides must still be unmatched and be valid
                                            // targets, otherwise nothing is paired.
                                            if (startValues != null && endValues != null) {
                                                startValuesList.add(startValues);
                                                transition.endValuesList.add(endValues);
                                                unmatchedStart.remove(startView);
                                                unmatchedEnd.remove(endView);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            SparseArray startIds = (SparseArray) startMaps.idValues;
                            SparseArray endIds = (SparseArray) endMaps.idValues;
                            int size = startIds.size();
                            for (int i = 0; i < size; i++) {
                                View startView = (View) startIds.valueAt(i);
                                if (startView != null && transition.isValidTarget(startView)) {
                                    View endView = (View) endIds.get(startIds.keyAt(i));
                                    if (endView != null && transition.isValidTarget(endView)) {
                                        TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                                        TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                                        if (startValues != null && endValues != null) {
                                            startValuesList.add(startValues);
                                            transition.endValuesList.add(endValues);
                                            unmatchedStart.remove(startView);
                                            unmatchedEnd.remove(endView);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ArrayMap startNames = (ArrayMap) startMaps.nameValues;
                        ArrayMap endNames = (ArrayMap) endMaps.nameValues;
                        int size = startNames.size();
                        for (int i = 0; i < size; i++) {
                            View startView = (View) startNames.valueAt(i);
                            if (startView != null && transition.isValidTarget(startView)) {
                                View endView = (View) endNames.get(startNames.keyAt(i));
                                if (endView != null && transition.isValidTarget(endView)) {
                                    TransitionValues startValues = (TransitionValues) unmatchedStart.get(startView);
                                    TransitionValues endValues = (TransitionValues) unmatchedEnd.get(endView);
                                    if (startValues != null && endValues != null) {
                                        startValuesList.add(startValues);
                                        transition.endValuesList.add(endValues);
                                        unmatchedStart.remove(startView);
                                        unmatchedEnd.remove(endView);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Runs backward because removeAt(i) shifts later entries, and walking downward
                    // leaves the entries not yet visited in place.
                    for (int i = unmatchedStart.size() - 1; i >= 0; i--) {
                        View view = (View) unmatchedStart.keyAt(i);
                        if (view != null && transition.isValidTarget(view)) {
                            TransitionValues endValues = (TransitionValues) unmatchedEnd.remove(view);
                            if (endValues != null && transition.isValidTarget(endValues.view)) {
                                startValuesList.add((TransitionValues) unmatchedStart.removeAt(i));
                                transition.endValuesList.add(endValues);
                            }
                        }
                    }
                }
                matchIndex++;
            } else {
                // Leftover start values pair with null (disappearing views) and leftover end
                // values with null start values (appearing views). This keeps both lists the same
                // length and aligned by index.
                for (int i = 0; i < unmatchedStart.size(); i++) {
                    TransitionValues values = (TransitionValues) unmatchedStart.valueAt(i);
                    if (transition.isValidTarget(values.view)) {
                        startValuesList.add(values);
                        transition.endValuesList.add(null);
                    }
                }
                for (int i = 0; i < unmatchedEnd.size(); i++) {
                    TransitionValues values = (TransitionValues) unmatchedEnd.valueAt(i);
                    if (transition.isValidTarget(values.view)) {
                        transition.endValuesList.add(values);
                        startValuesList.add(null);
                    }
                }
                // Cancel or drop running animators in this window that the new transition requires
                SimpleArrayMap runningAnimators = Transition.getRunningAnimators();
                int animatorCount = runningAnimators.size();
                WindowId windowId = root.getWindowId();
                for (int i = animatorCount - 1; i >= 0; i--) {
                    Animator animator = (Animator) runningAnimators.keyAt(i);
                    if (animator != null) {
                        AnimatorInfo animatorInfo = (AnimatorInfo) runningAnimators.get(animator);
                        if (animatorInfo != null) {
                            View view = animatorInfo.view;
                            // Only animators with a view in the same window as the root are
                            // considered.
                            if (view != null && windowId.equals(animatorInfo.windowId)) {
                                TransitionValues startValues = transition.getTransitionValues(view, true);
                                TransitionValues endValues = transition.getMatchedTransitionValues(view, true);
                                if (startValues == null && endValues == null) {
                                    // Falls back to the raw end capture when neither lookup finds
                                    // values for the animated view.
                                    endValues = (TransitionValues) ((ArrayMap) transition.endValues.viewValues).get(view);
                                }
                                if (startValues != null || endValues != null) {
                                    TransitionValues animatorValues = animatorInfo.values;
                                    Transition runningTransition = animatorInfo.transition;
                                    if (runningTransition.isTransitionRequired(animatorValues, endValues)) {
                                        runningTransition.getPathMotion();
                                        // A conflicting animator that has not started is only
                                        // dropped from the map. One that is started or running is
                                        // cancelled.
                                        if (!animator.isRunning() && !animator.isStarted()) {
                                            runningAnimators.remove(animator);
                                        } else {
                                            animator.cancel();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Animators are built from the aligned lists and the full capture maps, then
                // started at once.
                transition.createAnimators(root, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
                transition.runAnimators();
                // Returning true lets this frame draw.
                return true;
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        FrameLayout frameLayout = this.sceneRoot;
        frameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        frameLayout.removeOnAttachStateChangeListener(this);
        // Removing the root from the pending list makes a later onPreDraw return early.
        TransitionManager2.pendingSceneRoots.remove(this.sceneRoot);
        ArrayList transitions = (ArrayList) TransitionManager2.getRunningTransitions().get(this.sceneRoot);
        if (transitions != null && transitions.size() > 0) {
            Iterator it = transitions.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).pause(this.sceneRoot);
            }
        }
        // The transition is finished without any animators having been created.
        this.transition.finish(true);
    }
}
