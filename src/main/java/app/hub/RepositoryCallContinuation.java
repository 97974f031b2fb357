/*
 * Resumption state for AiSyncClient.fetchTopPicks: it saves the value, sets label's sign bit and
 * calls fetchTopPicks again with a placeholder count of 0 and itself. The suspended marker passes
 * straight back; any other outcome is wrapped in a kotlin.Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for AiSyncClient.fetchTopPicks.
 */
public final class RepositoryCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public RepositoryCallContinuation(AiSyncClient repository, ContinuationImpl continuationImpl1) {
        super(continuationImpl1);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        obj = this.repository.fetchTopPicks(0, this);
        if(obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return new Result(obj);
    }
}
