/*
 * Runs a web search for an IPTV item at a given position. It tries AiSyncClient.searchDuckDuckGo
 * first and searchDuckDuckGoFallback second, then returns the more useful outcome as a
 * Result-style value. Both searches run synchronously inside invokeSuspend. Exceptions from either
 * search are captured as failures rather than thrown, and the first search's outcome decides
 * whether the second runs.
 */
package app.hub;

import kotlin.ResultKt;
import com.example.aiiptvviewer.data.model.IptvItem;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DuckDuckGoSearchRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final IptvItem $item;
    public final int $position;
    public final AiSyncClient repository;

    public DuckDuckGoSearchRequest(AiSyncClient aiSyncClient, IptvItem iptvItem, int i, Continuation continuation) {
        super(2, continuation);
        this.repository = aiSyncClient;
        this.$item = iptvItem;
        this.$position = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DuckDuckGoSearchRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        DuckDuckGoSearchRequest duckDuckGoSearchRequest = new DuckDuckGoSearchRequest(this.repository, this.$item, this.$position, continuation);
        duckDuckGoSearchRequest.receiver = obj;
        return duckDuckGoSearchRequest;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        AiSyncClient aiSyncClient = this.repository;
        IptvItem iptvItem = this.$item;
        int i = this.$position;
        Object searchResult;
        try {
            searchResult = AiSyncClient.searchDuckDuckGo(aiSyncClient, iptvItem, i);
        } catch (Throwable th) {
            searchResult = ResultKt.createFailure(th);
        }
        boolean failed = searchResult instanceof Result.Failure;
        WebSearchResponse response = (WebSearchResponse) (failed ? null : searchResult);
        // A primary response with at least one result is returned at once, and the fallback is
        // never called.
        if (response != null && !response.results.isEmpty()) {
            return app.functional.Results.box(searchResult);
        }
        // Fall back to the second search when the first one fails or finds nothing
        Object fallbackResult;
        try {
            fallbackResult = AiSyncClient.searchDuckDuckGoFallback(aiSyncClient, iptvItem, i);
        } catch (Throwable th) {
            fallbackResult = ResultKt.createFailure(th);
        }
        // A successful fallback is returned even when its own result list is empty.
        if (!(fallbackResult instanceof Result.Failure)) {
            return app.functional.Results.box(fallbackResult);
        }
        // Here the fallback failed but the primary succeeded with no results. Example: the primary
        // gives 0 results and the fallback throws, so the caller gets the empty primary response,
        // not the error.
        if (!failed) {
            return app.functional.Results.box(searchResult);
        }
        // Both searches failed, and the primary search's exception is preferred over the
        // fallback's.
        Throwable error = searchResult instanceof Result.Failure ? ((Result.Failure) searchResult).exception : null;
        if (error == null) {
            error = fallbackResult instanceof Result.Failure ? ((Result.Failure) fallbackResult).exception : null;
            if (error == null) {
                throw new IllegalStateException("DuckDuckGo search failed");
            }
        }
        return app.functional.Results.box(ResultKt.createFailure(error));
    }
}
