/*
 * Continuation frame for SocialRepository.sendMessage. invokeSuspend saves the resumed value in
 * result, sets the sign bit of label and calls sendMessage again with this frame as the
 * continuation.
 */
package app.browse;

import app.functional.Results;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.social.SocialRepository;

public final class MessageSendContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final SocialRepository owner;

    public MessageSendContinuation(SocialRepository socialRepository, ContinuationImpl completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // sendMessage's first argument is not held in this frame, so re-entry passes null in its
        // place.
        Object outcome = owner.sendMessage(null, this);
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        // Only the suspension marker is returned as is. Any other outcome is wrapped in a new
        // kotlin.Result.
        return Results.box(outcome);
    }
}
