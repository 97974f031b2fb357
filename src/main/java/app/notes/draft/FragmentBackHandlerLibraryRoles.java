// Library code that R8 merged or inlined into FragmentBackHandler (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// FragmentBackHandler, first-commit lines 5-11
import app.actions.FragmentAction;
import app.fragment.BaseActivity;
import app.fragment.FragmentCoordinator;
import app.fragment.FragmentTransactionBuilder;
import app.runtime.FunctionHandle;

import java.util.concurrent.CopyOnWriteArrayList;

// FragmentBackHandler, first-commit lines 19-21
   public final CopyOnWriteArrayList cancellables;
   public FunctionHandle callback;
   public boolean enabled;

// FragmentBackHandler, first-commit lines 31-42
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

// FragmentBackHandler, first-commit lines 55-78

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
