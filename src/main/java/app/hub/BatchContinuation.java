/*
 * Keeps the suspension state for HubNotesClient.updateNote: on resumption it saves the value, sets
 * label's sign bit and calls updateNote again with placeholder arguments plus itself.
 */
package app.hub;

import app.hub2.HubNotesClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchContinuation extends ContinuationImpl {
   public HubNotesClient stash;
   public int savedInt;
   public Object result;
   public int label;
   public final HubNotesClient owner;

   public BatchContinuation(HubNotesClient owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      this.label |= Integer.MIN_VALUE;
      return this.owner.updateNote(null, null, null, 0, this);
   }
}
