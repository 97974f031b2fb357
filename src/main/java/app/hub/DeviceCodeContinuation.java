/*
 * Holds the suspension state for a call to AiSyncClient.searchWithFilters: on resume it stores the
 * value, flags the label and re-enters that method with itself as the continuation.
 */
package app.hub;

import m4.Result;
import s4.CoroutineSingletons;
import t4.ContinuationImpl;

public final class DeviceCodeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AiSyncClient this$0;

    public DeviceCodeContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = aiSyncClient;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        // The sign bit on label is the flag the coroutine state machine reads to tell a resume
        // apart from a first call.
        this.label |= Integer.MIN_VALUE;
        Object objSearchWithFilters = this.this$0.searchWithFilters(null, null, null, null, false, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, this);
        // A suspended marker passes through unchanged, and any other value is wrapped in a Result.
        return objSearchWithFilters == CoroutineSingletons.COROUTINE_SUSPENDED ? objSearchWithFilters : new Result(objSearchWithFilters);
    }
}
