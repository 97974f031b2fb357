package app.hub;

import app.functional.BiMapper;
import app.sync2.AppTracing;
import concurrency.CoroutineScope;
import continuations.SuspendLambda;
import core.FailureResult;
import core.Unit;
import coroutine.Continuation;
import intrinsics.CoroutineSingletons;

/**
 * Coroutine body that runs fetchTerms on api and returns its value, or null on failure.
 */
public final class SessionRefresh extends SuspendLambda implements BiMapper {
    public Object scope;
    public final SocialApiClient api;

    public SessionRefresh(SocialApiClient api, Continuation continuation) {
        super(2, continuation);
        this.api = api;
    }

    @Override
    public final Object combine(Object receiver, Object continuation) {
        return ((SessionRefresh) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        SessionRefresh sessionRefresh = new SessionRefresh(api, continuation);
        sessionRefresh.scope = receiver;
        return sessionRefresh;
    }

    @Override
    public final Object invokeSuspend(Object state) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppTracing.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        Object outcome;
        try {
            // fetchTerms runs synchronously inside invokeSuspend, so this body never suspends.
            outcome = SocialApiClient.fetchTerms(socialApiClient);
        } catch (Throwable th) {
            outcome = AppTracing.createFailure(th);
        }
        // Any exception is reported as null, so callers get the same null for a failure and for a
        // null result from fetchTerms.
        if (outcome instanceof FailureResult) {
            return null;
        }
        return outcome;
    }
}
