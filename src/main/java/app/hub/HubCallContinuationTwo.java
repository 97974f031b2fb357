package app.hub;

public final class HubCallContinuationTwo extends t4.c_2 {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public HubCallContinuationTwo(AiSyncClient aisyncclient, t4.c_2 r4_impl) {
        super(r4_impl);
        repository = aisyncclient;
    }

    @Override
    public final Object h(Object obj) {
        // Re-enters requestTmdbToken with this object; setting the top bit turns label 2 into
        // 0x80000002.
        result = obj;
        label |= 0x80000000;
        Object obj1 = repository.requestTmdbToken(this);
        if (obj1 == s4.a_2.COROUTINE_SUSPENDED)
            return obj1;
        return new m4.d(obj1);
    }
}
