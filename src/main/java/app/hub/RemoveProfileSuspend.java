/*
 * Wraps the blocking SocialApiClient.acceptTerms call in a coroutine body so a caller can launch
 * it and receive its outcome as a value.
 */
package app.hub;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Calls acceptTerms with profileName. Success returns Unit inside a Result, and any throwable is
 * returned as a failure Result instead of being thrown.
 */
public final class RemoveProfileSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SocialApiClient repository;
    public final String profileName;
    public Object scope;

    public RemoveProfileSuspend(SocialApiClient repository, String profileName, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.profileName = profileName;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets its own copy holding the same client and name, with the scope stored
        // for invokeSuspend.
        RemoveProfileSuspend copy = new RemoveProfileSuspend(this.repository, this.profileName, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoveProfileSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure delivered on resume is rethrown here, outside the try, so it is not turned
        // into a failure value.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SocialApiClient socialApiClient = this.repository;
        String str = this.profileName;
        Object unit = Unit.INSTANCE;
        Object obj;
        try {
            // acceptTerms runs synchronously with no suspension point, and any throwable it raises
            // is caught below.
            socialApiClient.acceptTerms(str);
            obj = unit;
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // Both Unit and a failure from createFailure go through Results.box.
        return app.functional.Results.box(obj);
    }
}
