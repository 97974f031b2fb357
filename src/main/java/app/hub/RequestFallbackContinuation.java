/*
 * Holds the suspended state of SocialApiClient.requestWithFallback. When resumed, it records the
 * result, flags label and re-enters requestWithFallback with itself. A value returned without
 * suspending is wrapped in a Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class RequestFallbackContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SocialApiClient repository;

    public RequestFallbackContinuation(SocialApiClient socialApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = socialApiClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; the three leading arguments are passed as null.
        this.label |= Integer.MIN_VALUE;
        Object requestWithFallback = this.repository.requestWithFallback(null, null, null, this);
        return requestWithFallback == CoroutineSingletons.COROUTINE_SUSPENDED ? requestWithFallback : new Result(requestWithFallback);
    }
}
