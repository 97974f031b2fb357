/*
 * Keeps the resume label and the delivered value for a suspended TraktApi.searchOnline call.
 */
package app.hub;

import app.functional.Results;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TraktFetchContinuation extends ContinuationImpl {
    public final TraktApi traktRepository;
    public int label;
    public Object result;

    public TraktFetchContinuation(TraktApi traktApi, ContinuationImpl continuation) {
        super(continuation);
        this.traktRepository = traktApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks the re-entry into searchOnline.
        this.label |= Integer.MIN_VALUE;
        Object search = this.traktRepository.searchOnline(null, this);
        // A suspension marker passes through; other values are boxed with Results.box.
        return search == CoroutineSingletons.COROUTINE_SUSPENDED ? search : Results.box(search);
    }
}
