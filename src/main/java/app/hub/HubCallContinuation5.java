package app.hub;

public final class HubCallContinuation5 extends t4.c_2 {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public HubCallContinuation5(AiSyncClient aisyncclient, t4.c_2 r4_impl) {
        super(r4_impl);
        repository = aisyncclient;
    }

    /**
     * Re-enters markNextWatch with null arguments and this object; setting the top bit turns
     * label 2 into 0x80000002.
     */
    @Override
    public final Object h(Object obj) {
        this.result = obj;
        int i = label;
        label = i | 0x80000000;
        Object obj1 = repository.markNextWatch(null, null, this);
        if (obj1 == s4.a_2.COROUTINE_SUSPENDED)
            return obj1;
        return new m4.d(obj1);
    }
}
