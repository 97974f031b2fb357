/*
 * Holds the suspended state of AiSyncClient.fetchTmdbWatchlist. When resumed, it stores the
 * incoming result, flags label and calls fetchTmdbWatchlist again with itself. A value that comes
 * back without suspending is wrapped in a Result.
 */
package app.hub;

import kotlin.Result;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Resume continuation for fetchTmdbWatchlist.
 */
public final class AccountFetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public AccountFetchContinuation(AiSyncClient aiSyncClient, ContinuationImpl continuation) {
        super(continuation);
        this.repository = aiSyncClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchTmdbWatchlist that this is its own continuation being resumed,
        // so it reuses this object rather than starting a fresh call.
        this.label |= Integer.MIN_VALUE;
        Object fetchTmdbWatchlist = this.repository.fetchTmdbWatchlist(this);
        return fetchTmdbWatchlist == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchTmdbWatchlist : new Result(fetchTmdbWatchlist);
    }
}
