/*
 * Keeps the suspension state for HubNotesClient.listNotes: each resumption saves the value, sets
 * label's sign bit and calls listNotes again with itself.
 */
package app.hub;

import app.hub2.HubNotesClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListContinuation extends ContinuationImpl {
   public HubNotesClient stash;
   public Object result;
   public int label;
   public final HubNotesClient owner;

   public ListContinuation(HubNotesClient owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      this.label |= Integer.MIN_VALUE;
      return this.owner.listNotes(this);
   }
}
