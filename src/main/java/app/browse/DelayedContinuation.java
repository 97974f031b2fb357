package app.browse;

import social.SocialRepository;

/**
 * Resumption state for SocialRepository.runDelayed. Unlike its siblings, it returns the re-entry
 * outcome without wrapping it.
 */
public final class DelayedContinuation extends t4.c_2 {

    public Object result;
    public int label;
    public final SocialRepository owner;
    public SocialRepository target;

    public DelayedContinuation(SocialRepository socialRepository, t4.c_2 completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.runDelayed(this);
    }
}
