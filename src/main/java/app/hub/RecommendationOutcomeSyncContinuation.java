package app.hub;

public final class RecommendationOutcomeSyncContinuation extends t4.c_2 {
    public Object result;
    public int label;
    public final HubApi this$0;

    public RecommendationOutcomeSyncContinuation(HubApi hubApi, t4.c_2 continuation) {
        super(continuation);
        this.this$0 = hubApi;
    }

    /**
     * Stores the resumed value and sets the top bit of label, then re-enters sendOutcome with
     * itself. A suspended marker is returned as is; anything else is wrapped in m4.d.
     */
    @Override
    public final Object h(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object sendResult = this.this$0.sendOutcome(null, null, null, null, null, null, null, null, null, null, null, null, null, this);
        return sendResult == s4.a_2.COROUTINE_SUSPENDED ? sendResult : new m4.d(sendResult);
    }
}
