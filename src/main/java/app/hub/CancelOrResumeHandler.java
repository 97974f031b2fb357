/*
 * Applies one effect to target depending on kind: kind 0 cancels an OkHttp call, and every other
 * kind resumes a cancellable continuation.
 */
package app.hub;

import okhttp3.internal.connection.RealCall;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuation;

public final class CancelOrResumeHandler implements Function1 {
   public final int kind;
   public final Object target;

   public CancelOrResumeHandler(Object targetObj, int type) {
      this.kind = type;
      this.target = targetObj;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0: {
         Throwable cause = (Throwable)value;
         ((RealCall)this.target).cancel();
         return Unit.INSTANCE;
      }
      default: {
         Throwable cause = (Throwable)value;
         Unit unit = Unit.INSTANCE;
         ((CancellableContinuation)this.target).resumeWith(unit);
         return unit;
      }
      }
   }
}
