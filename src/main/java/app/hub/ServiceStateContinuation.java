/*
 * Resumption state for TraktApi.fetchDetails: it saves the value, sets label's sign bit and calls
 * fetchDetails again with a null placeholder and itself. The suspended marker is returned
 * directly; any other outcome goes through Results.box.
 */
package app.hub;

import app.functional.Results;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for TraktApi.fetchDetails.
 */
public final class ServiceStateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TraktApi service;

    public ServiceStateContinuation(TraktApi service, ContinuationImpl continuationImpl1) {
        super(continuationImpl1);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        obj = this.service.fetchDetails(null, this);
        if(obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Results.box(obj);
    }
}
