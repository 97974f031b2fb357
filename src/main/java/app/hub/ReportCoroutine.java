/*
 * Posts a JSON report body to the social reports endpoint of the configured sync server, with an
 * Authorization header, and returns success or failure as a value. invoke makes a fresh copy
 * through create, which passes on the same body and stores the scope, and then runs invokeSuspend
 * once. That body never suspends and makes a blocking HTTP call on the calling thread. Any
 * exception, from a missing server URL through the network call to an unsuccessful status, is
 * caught and becomes a Result failure. On success the outcome is Unit, and both reach Results.box.
 * The response is always closed before the outcome is built.
 */
package app.hub;

import app.json.JsonValues;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

// Class: ReportCoroutine
public final class ReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final /* synthetic */ SocialApiClient api;
	public final /* synthetic */ JSONObject body;

    public ReportCoroutine(SocialApiClient api, JSONObject body, Continuation continuation) {
		super(2, continuation);
        this.api = api;
        this.body = body;
	}

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ReportCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
		ReportCoroutine coroutine = new ReportCoroutine(this.api, this.body, continuation);
		coroutine.scope = scope;
		return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
    	CoroutineSingletons value = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(result);
		CoroutineScope scope = (CoroutineScope) this.scope;
		// The same JSONObject is shared by every copy made in create and is serialized again on each
		// run.
		JSONObject body = this.body;
		Object outcome;
		try {
			String baseUrl = this.api.settings.getSyncServerUrl();
			// A null URL means no server is set, so this throws before any request is built and
			// the outer catch makes it the failure outcome.
			if (baseUrl == null) {
				throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
			}
			Request.Builder builder = new Request.Builder();
			builder.url(baseUrl.concat("/api/v1/social/reports"));
			builder.header("Authorization", this.api.authorizationHeader());
			String json = body.toString();
			builder.method("POST", RequestBody.create(json, this.api.jsonMediaType));
			Request request = builder.build();
			// Blocks until the server answers; network errors throw and end up as the failure
			// outcome.
			Response response = this.api.httpClient.newCall(request).execute();
			try {
				ResponseBody responseBody = response.body();
				String responseText;
				if (responseBody != null) {
					responseText = responseBody.string();
				} else {
					responseText = null;
				}
				// A missing body becomes an empty string so the error parse below never receives
				// null; parsing "" throws and falls back to the status text.
				if (responseText == null) {
					responseText = "";
				}
				if (!response.isSuccessful()) {
					// Prefer the server's error message, fall back to the HTTP status
					Object parsed;
					try {
						// Example: a 429 reply with a non-JSON body fails here, so the thrown
						// message is "Report endpoint returned HTTP 429.".
						parsed = JsonValues.jsonString("error", new JSONObject(responseText));
					} catch (Throwable parseError) {
						parsed = ResultKt.createFailure(parseError);
					}
					// A Result.Failure value or a null message falls back to the HTTP status text.
					String message = (String) (!(parsed instanceof Result.Failure) ? parsed : null);
					throw new IllegalStateException(message == null
							? "Report endpoint returned HTTP " + response.code() + "."
							: message);
				}
			} catch (Throwable failure) {
				// Close the response, keeping the original failure
				CloseableKt.closeFinally(response, failure);
				// Rethrown after closing so the outer catch records it as the failure outcome.
				throw failure;
			}
			// Success path: closes the response with no pending failure.
			CloseableKt.closeFinally(response, null);
			outcome = Unit.INSTANCE;
		} catch (Throwable error) {
			// The error is returned as a value, so callers never see it thrown from here.
			outcome = ResultKt.createFailure(error);
		}
        return app.functional.Results.box(outcome);
    }
}
