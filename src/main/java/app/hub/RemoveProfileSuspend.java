package app.hub;

/**
 * Calls acceptTerms with profileName. Success returns m4.g_2.a inside m4.d, and any throwable is
 * returned as a2.f.l(th) instead of being thrown.
 */
public final class RemoveProfileSuspend extends t4.i_2 implements A4.p_2 {

    public final SocialApiClient repository;
    public final String profileName;
    public Object scope;

    public RemoveProfileSuspend(SocialApiClient repository, String profileName, r4.d continuation) {
        super(2, continuation);
        this.repository = repository;
        this.profileName = profileName;
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        RemoveProfileSuspend copy = new RemoveProfileSuspend(this.repository, this.profileName, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((RemoveProfileSuspend) this.g((J4.w_2) obj, (r4.d) obj2)).h(m4.g_2.a);
    }

    @Override
    public final Object h(Object result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(result);
        J4.w_2 coroutineScope = (J4.w_2) this.scope;
        SocialApiClient socialApiClient = this.repository;
        String str = this.profileName;
        Object unit = m4.g_2.a;
        Object obj;
        try {
            SocialApiClient.acceptTerms(socialApiClient, str);
            obj = unit;
        } catch (Throwable th) {
            obj = a2.f.l(th);
        }
        return new m4.d(obj);
    }
}
