/*
 * Coroutine body that calls the api's fetchTerms once and hands back its value. invoke builds a
 * fresh copy through create, which binds the receiver scope, then runs invokeSuspend once with
 * Unit. The body never returns COROUTINE_SUSPENDED, and anything fetchTerms throws is caught and
 * reported as a null result.
 */
package app.hub;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionRefresh extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient api;

    public SessionRefresh(SocialApiClient api, Continuation continuation) {
        super(2, continuation);
        this.api = api;
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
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
        // Rethrows if the resume value is a failure; invoke always passes Unit, so this only fires
        // when resumed from elsewhere.
        ResultKt.throwOnFailure(state);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = api;
        Object outcome;
        try {
            outcome = socialApiClient.fetchTerms();
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        // A failure from fetchTerms is reported as null, so callers see the same result as when no
        // value is available.
        if (outcome instanceof Result.Failure) {
            return null;
        }
        return outcome;
    }
}
