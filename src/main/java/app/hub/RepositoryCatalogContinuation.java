/*
 * Resumption state for AiSyncClient.fetchDiscussions: it saves the incoming value, sets label's
 * sign bit and calls fetchDiscussions again with itself. The suspended marker is returned as is;
 * any other outcome is wrapped in a kotlin.Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for AiSyncClient.fetchDiscussions.
 */
public final class RepositoryCatalogContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final AiSyncClient repository;

   public RepositoryCatalogContinuation(AiSyncClient repository, ContinuationImpl completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      this.label |= Integer.MIN_VALUE;
      Object outcome = this.repository.fetchDiscussions(this);
      if(outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return outcome;
      }
      return new Result(outcome);
   }
}
