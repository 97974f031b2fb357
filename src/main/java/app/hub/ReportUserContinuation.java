/*
 * Holds the suspended state of SocialApiClient.reportUser. When resumed, it records the result,
 * flags label and re-enters reportUser with itself. A value returned without suspending is wrapped
 * in a Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ReportUserContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SocialApiClient repository;

    public ReportUserContinuation(SocialApiClient socialApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = socialApiClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; all three leading arguments are passed as null.
        this.label |= Integer.MIN_VALUE;
        Object reportUser = this.repository.reportUser(null, null, null, this);
        return reportUser == CoroutineSingletons.COROUTINE_SUSPENDED ? reportUser : new Result(reportUser);
    }
}
