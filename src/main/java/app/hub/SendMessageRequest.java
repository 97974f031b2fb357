/*
 * create makes a fresh copy bound to the given scope, and invoke runs it at once with Unit.
 * invokeSuspend calls sendMessage synchronously, so the body never returns the suspension marker,
 * and it turns any throwable into a failure value before Results.box.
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
 * Coroutine body that runs SocialApiClient.sendMessage with the stored value, path and body text and
 * returns its outcome in a Result.
 */
public final class SendMessageRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final SocialApiClient this$0;
    public final String value;
    public final String $path;
    public final String $bodyText;

    public SendMessageRequest(SocialApiClient socialApi, String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);
        this.this$0 = socialApi;
        this.value = str;
        this.$path = str2;
        this.$bodyText = str3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendMessageRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SendMessageRequest sendMessageRequest = new SendMessageRequest(this.this$0, this.value, this.$path, this.$bodyText, continuation);
        sendMessageRequest.L$0 = obj;
        return sendMessageRequest;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure; this check sits before the try, so such a
        // failure propagates rather than being captured.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        SocialApiClient socialApi = this.this$0;
        String str = this.value;
        String str2 = this.$path;
        String str3 = this.$bodyText;
        try {
            // On success the raw return of sendMessage becomes the value passed to Results.box.
            result = socialApi.sendMessage(str, str2, str3);
        } catch (Throwable th) {
            // Errors from sendMessage, checked or not, reach the caller only through the boxed
            // result.
            result = ResultKt.createFailure(th);
        }
        return app.functional.Results.box(result);
    }
}
