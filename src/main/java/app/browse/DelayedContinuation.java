/*
 * Resumption frame for SocialRepository.runDelayed. invokeSuspend stores the resumed value, sets
 * label's sign bit and returns runDelayed's outcome unchanged, without boxing it. The target field
 * is not touched here.
 */
package app.browse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.social.SocialRepository;

public final class DelayedContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final SocialRepository owner;
    public SocialRepository target;

    public DelayedContinuation(SocialRepository socialRepository, ContinuationImpl completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.runDelayed(this);
    }
}
