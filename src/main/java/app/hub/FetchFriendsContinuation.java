/*
 * Carries a paused SocialApiClient.fetchFriends call: owner is the client whose fetchFriends is
 * re-entered with null as its first argument, and a value that is not the suspension marker comes
 * back wrapped in m4.d.
 */
package app.hub;

/**
 * Saves each resumed value, sets the sign bit of labelBits and calls fetchFriends again with
 * itself. A suspended result is passed back unwrapped.
 */
public final class FetchFriendsContinuation extends t4.c_2 {

    public final SocialApiClient owner;
    public Object result;
    public int labelBits;

    public FetchFriendsContinuation(SocialApiClient owner, t4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        Object obj = this.owner.fetchFriends(null, this);
        return obj == s4.a_2.COROUTINE_SUSPENDED ? obj : new m4.d(obj);
    }
}
