package app.hub;

// Class: GetContinuation
public final class GetContinuation extends t4.c_2 {
    public final /* synthetic */ HubApi api;

    public /* synthetic */ GetContinuation(HubApi api, t4.c_2 completion) {
		super(completion);
        this.api = api;
	}

	public Object result;
	public int label;

    @Override
    public final Object h(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspend function
        this.label |= 0x80000000;
        // Re-enters unlinkServerProfile with this continuation, which now carries the flagged label and
        // the stored result.
        Object outcome = this.api.unlinkServerProfile(null, this);

        // A suspension marker passes up unchanged; anything else is wrapped in m4.d.
        if (outcome == s4.a_2.COROUTINE_SUSPENDED) {
			return outcome;
		}

        return new m4.d(outcome);
    }
}
