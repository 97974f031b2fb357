/*
 * Checks the client's Hub authentication in one coroutine step. invokeSuspend passes the HTTPS
 * form of baseUrl and the shared httpClient to AiSyncClient.checkAuthentication. It returns that
 * call's value, or a failure holding whatever was thrown. invoke creates a fresh instance bound to
 * the scope before running it.
 */
package app.hub;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadAccountRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final AiSyncClient repository;

    public LoadAccountRequest(AiSyncClient aiSyncClient, Continuation continuation) {
        super(2, continuation);
        this.repository = aiSyncClient;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadAccountRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        LoadAccountRequest loadAccountRequest = new LoadAccountRequest(this.repository, continuation);
        loadAccountRequest.receiver = obj;
        return loadAccountRequest;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        AiSyncClient aiSyncClient = this.repository;
        try {
            // requireHttpsUrl runs inside the try, so anything it throws also ends up in the
            // returned failure rather than escaping to the caller.
            result = AiSyncClient.checkAuthentication(aiSyncClient, HubUrls.INSTANCE.requireHttpsUrl(aiSyncClient.baseUrl), aiSyncClient.httpClient);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return app.functional.Results.box(result);
    }
}
