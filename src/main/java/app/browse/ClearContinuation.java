/*
 * Continuation frame for SocialRepository.clear. On resumption it records the resumed value in
 * result, sets the sign bit of label and re-enters clear with itself as the continuation.
 */
package app.browse;

import app.functional.Results;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.social.SocialRepository;

public final class ClearContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final SocialRepository owner;

    public ClearContinuation(SocialRepository socialRepository, ContinuationImpl completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // clear's first argument is not kept in this frame, so re-entry passes null in its place.
        Object outcome = owner.clear(null, this);
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        // Only the suspension marker is returned as is. Any other outcome is wrapped in a new
        // kotlin.Result.
        return Results.box(outcome);
    }
}
