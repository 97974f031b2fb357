package app.notes.draft;

import android.util.Log;

import app.actions.FragmentAction;
import app.fragment.BaseActivity;
import app.fragment.FragmentCoordinator;
import app.fragment.FragmentTransactionBuilder;
import app.runtime.FunctionHandle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The coordinator constructor sets kind 3 and starts disabled. The activity constructor starts
 * enabled.
 */
public final class FragmentBackHandler {

   public final CopyOnWriteArrayList cancellables;
   public FunctionHandle callback;
   public boolean enabled;
   public int kind;
   public Object target;

   public FragmentBackHandler(int kind, BaseActivity activity) {
      this(true);
      this.kind = kind;
      this.target = activity;
   }

   public FragmentBackHandler(boolean enabled) {
      this.enabled = enabled;
      this.cancellables = new CopyOnWriteArrayList();
   }

   public FragmentBackHandler(FragmentCoordinator coordinator) {
      this(false);
      this.kind = 3;
      this.target = coordinator;
   }

   public void handleBackCancelled() {
      switch(this.kind) {
      case 3:
         // Level 3 is Log.DEBUG.
         boolean loggable = Log.isLoggable("FragmentManager", 3);
         FragmentCoordinator coordinator = (FragmentCoordinator)this.target;
         if(loggable) {
            StringBuilder message = new StringBuilder("handleOnBackCancelled. PREDICTIVE_BACK = ");
            message.append(true);
            message.append(" fragment manager ");
            message.append(coordinator);
            Log.d("FragmentManager", message.toString());
         }

         if(Log.isLoggable("FragmentManager", 3)) {
            StringBuilder message = new StringBuilder("cancelBackStackTransition for transition ");
            message.append(coordinator.backStackTransition);
            Log.d("FragmentManager", message.toString());
         }

         FragmentTransactionBuilder transition = coordinator.backStackTransition;
         // With no back-stack transition in progress there is nothing to cancel.
         if(transition != null) {
            transition.inProgress = false;
            transition.reset();
            coordinator.backStackTransition.finishWith(true, new FragmentAction(coordinator, 26));
            coordinator.backStackTransition.cleanup();
            // The flag stays true only while pending operations run and state updates. The
            // transition is cleared last because finishWith and cleanup read it, and clearing it
            // makes a repeated cancel a no-op.
            coordinator.executingTransition = true;
            coordinator.executePending(true);
            coordinator.updateState();
            coordinator.executingTransition = false;
            coordinator.backStackTransition = null;
         }
      // Other kinds ignore a cancelled back gesture.
      default:
      }
   }

   public final void onBackStarted() {}
}
