package app.browse;

import social.SocialRepository;

/**
 * Resumption state for SocialRepository.load. It keeps the last resumed value in result and
 * re-enters with itself.
 */
public final class LoadContinuation extends t4.c_2 {

    public Object result;
    public int label;
    public final SocialRepository owner;

    public LoadContinuation(SocialRepository socialRepository, t4.c_2 completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = owner.load(null, null, null, this);
        if (outcome == s4.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        // Only the suspension marker is returned as is. Any other outcome is wrapped in a new
        // m4.d.
        return new m4.d(outcome);
    }
}
