/*
 * Holds the suspended state of AiSyncClient.fetchRelated. When resumed, it records the result,
 * flags label and re-enters fetchRelated with itself. A value returned without suspending is
 * wrapped in a Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class IptvFetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public IptvFetchContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; the four leading arguments are passed as null.
        this.label |= Integer.MIN_VALUE;
        Object fetchRelated = this.repository.fetchRelated(null, null, null, null, this);
        return fetchRelated == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchRelated : new Result(fetchRelated);
    }
}
