package app.browse;

import social.SocialRepository;

/**
 * Resumption state for SocialRepository.sendMessage. It keeps the last resumed value in result and
 * re-enters the method with itself.
 */
public final class MessageSendContinuation extends t4.c_2 {

    public Object result;
    public int label;
    public final SocialRepository owner;

    public MessageSendContinuation(SocialRepository socialRepository, t4.c_2 completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        // Sets only the sign bit of label. The lower bits are left as they were before sendMessage
        // is re-entered.
        this.label |= Integer.MIN_VALUE;
        Object outcome = owner.sendMessage(null, this);
        if (outcome == s4.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        // Only the suspension marker is returned as is. Any other outcome is wrapped in a new
        // m4.d.
        return new m4.d(outcome);
    }
}
