package app.hub;

import continuations.ContinuationImpl;
import core.Result;
import intrinsics.CoroutineSingletons;

/**
 * Resume state for a suspended pushWatchSnapshot call.
 */
public final class WebSearchContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AiSyncClient client;

    public WebSearchContinuation(AiSyncClient client, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before passing this continuation back to pushWatchSnapshot.
        this.label |= Integer.MIN_VALUE;
        Object pushed = this.client.pushWatchSnapshot(null, this);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The suspended marker is returned as is, and other values are wrapped in Result.
        return pushed == suspended ? pushed : new Result(pushed);
    }
}
