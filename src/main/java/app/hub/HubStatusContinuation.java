/*
 * Holds the suspended state of AiSyncClient.createTmdbSession. When resumed, it records the
 * result, flags label and calls createTmdbSession with itself. A value returned without suspending
 * is wrapped in a Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Resume continuation for createTmdbSession.
 */
public final class HubStatusContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public HubStatusContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption, so createTmdbSession reuses this continuation.
        // Only this object carries state into the call, and the first argument is null.
        this.label |= Integer.MIN_VALUE;
        Object createTmdbSession = this.repository.createTmdbSession(null, this);
        return createTmdbSession == CoroutineSingletons.COROUTINE_SUSPENDED ? createTmdbSession : new Result(createTmdbSession);
    }
}
