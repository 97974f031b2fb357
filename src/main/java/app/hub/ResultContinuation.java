/*
 * Keeps the suspension state for HubNotesClient.fetchCurrentUser: each resumption saves the value,
 * flags itself in label's sign bit and calls fetchCurrentUser again with itself.
 */
package app.hub;

import app.hub2.HubNotesClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
   public HubNotesClient stash;
   public Object result;
   public int label;
   public final HubNotesClient owner;

   public ResultContinuation(HubNotesClient owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchCurrentUser(this);
   }
}
