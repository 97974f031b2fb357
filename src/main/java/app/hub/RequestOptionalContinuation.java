/*
 * Holds the suspended state of SocialApiClient.requestOptional. When resumed, it records the
 * result, flags label and re-enters requestOptional with itself.
 */
package app.hub;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestOptionalContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SocialApiClient repository;

    public RequestOptionalContinuation(SocialApiClient socialApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = socialApiClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The value is returned as is, with no suspension check and no Result wrapping.
        return this.repository.requestOptional(null, null, null, this);
    }
}
