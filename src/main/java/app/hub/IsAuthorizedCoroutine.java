/*
 * Suspend-lambda body that reports whether the Xtream account is authorized. invokeSuspend calls
 * fetchJsonObject with a null first argument and an empty parameter map, reads user_info.auth and
 * returns Boolean true only for the value 1 or, ignoring case, true. A reply without user_info
 * gives false.
 */
package app.hub;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import app.json.JsonValues;

import java.util.Map;
import org.json.JSONObject;

/**
 * Checks whether the Xtream account is authorized, based on {@code user_info.auth}.
 */
public final class IsAuthorizedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final XtreamApiClient client;

    public IsAuthorizedCoroutine(XtreamApiClient client, Continuation continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((IsAuthorizedCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new IsAuthorizedCoroutine(this.client, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Map noParams = MapsKt.emptyMap();
        String authValue = null;
        // Exceptions from fetchJsonObject are not caught here and reach the caller.
        JSONObject userInfo = this.client.fetchJsonObject(null, noParams).optJSONObject("user_info");
        if (userInfo == null) {
            return Boolean.FALSE;
        }
        Object auth = userInfo.opt("auth");
        if (auth != null) {
            // toString makes a numeric 1 and the string "1" match alike: auth 1 gives "1" and so
            // true.
            authValue = auth.toString();
        }
        // A null authValue matches neither check, so a missing auth key gives false.
        return Intrinsics.areEqual(authValue, "1") || StringsKt.equals(authValue, "true", true);
    }
}
