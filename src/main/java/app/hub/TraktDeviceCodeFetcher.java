/*
 * Coroutine body that starts a Trakt device login. It sends the configured client id to
 * /oauth/device/code and turns the reply into a DeviceCode, with defaults for missing fields.
 * Unlike the AI sync fetchers, it throws errors to the caller rather than returning them as a
 * failed Result.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.IptvCredentials;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;

public final class TraktDeviceCodeFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TraktApi traktRepository;

    public TraktDeviceCodeFetcher(TraktApi traktApi, Continuation continuation) {
        super(2, continuation);
        this.traktRepository = traktApi;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TraktDeviceCodeFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TraktDeviceCodeFetcher(this.traktRepository, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            TraktApi traktApi = this.traktRepository;
            IptvCredentials credentials = traktApi.credentials;
            String traktClientId = credentials.getTraktClientId();
            // A null or blank client id stops the flow before any network call.
            if (traktClientId == null || StringsKt.isBlank(traktClientId)) {
                throw new IllegalStateException("Trakt Client ID is required.");
            }
            JSONObject json = traktApi.executeJson("/oauth/device/code", new JSONObject().put("client_id", credentials.getTraktClientId()), false);
            // optString yields an empty string when a code is absent, so the returned codes can be
            // empty.
            String deviceCode = json.optString("device_code");
            Intrinsics.checkNotNullExpressionValue(deviceCode, "optString(...)");
            String userCode = json.optString("user_code");
            Intrinsics.checkNotNullExpressionValue(userCode, "optString(...)");
            String verificationUrl = json.optString("verification_url", "https://trakt.tv/activate");
            Intrinsics.checkNotNullExpressionValue(verificationUrl, "optString(...)");
            // Without server values, the expiry defaults to 600 and the interval to 5.
            int expiresIn = json.optInt("expires_in", 600);
            int interval = json.optInt("interval", 5);
            // The interval is floored at 5, so a server value of 2 becomes 5 while 10 stays 10.
            // The argument order is expiry, interval, device code, user code, then URL.
            return new DeviceCode(expiresIn, interval < 5 ? 5 : interval, deviceCode, userCode, verificationUrl);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
