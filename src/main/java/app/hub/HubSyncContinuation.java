package app.hub;

/**
 * Saves each resumed value, sets the sign bit of labelBits and calls fetchList again with
 * itself. A suspended result is passed back unwrapped.
 */
public final class HubSyncContinuation extends t4.c_2 {

    public final AiSyncClient owner;
    public Object result;
    public int labelBits;

    public HubSyncContinuation(AiSyncClient owner, t4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        Object obj = this.owner.fetchList(null, null, 0, this);
        return obj == s4.a_2.COROUTINE_SUSPENDED ? obj : new m4.d(obj);
    }
}
