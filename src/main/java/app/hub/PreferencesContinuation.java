/*
 * Holds the suspended state of AiSyncClient.fetchPlaybackInfo. When resumed, it records the
 * result, flags label and re-enters fetchPlaybackInfo with itself. A value returned without
 * suspending is wrapped in a Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PreferencesContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public PreferencesContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; the other arguments are passed as null and 0.
        this.label |= Integer.MIN_VALUE;
        Object fetchPlaybackInfo = this.repository.fetchPlaybackInfo(null, 0, this);
        return fetchPlaybackInfo == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchPlaybackInfo : new Result(fetchPlaybackInfo);
    }
}
