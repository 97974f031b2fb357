/*
 * Sends an account deletion request to the users/me endpoint under the client's base URL and
 * reports the outcome as a value instead of throwing. invoke makes a fresh copy through create,
 * which stores the scope, and then runs invokeSuspend on it once. That body never suspends, and
 * the blocking HTTP call runs on the calling thread. Any exception from the URL check, the request
 * or an unsuccessful status is caught and becomes a Result failure. Otherwise the outcome is Unit,
 * and both reach Results.box. The response is closed on both paths.
 */
package app.hub;

import org.json.JSONObject;

// Class: DeleteAccountCoroutine
public final class DeleteAccountCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final /* synthetic */ AiSyncClient client;

    public /* synthetic */ DeleteAccountCoroutine(AiSyncClient client, kotlin.coroutines.Continuation continuation) {
		super(2, continuation);
		this.client = client;
	}

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteAccountCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
		DeleteAccountCoroutine coroutine = new DeleteAccountCoroutine(this.client, continuation);
		coroutine.scope = scope;
		return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
    	kotlin.coroutines.intrinsics.CoroutineSingletons value = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows if the value passed in is a Result failure; invoke always passes Unit, so the
		// request always goes ahead.
		kotlin.ResultKt.throwOnFailure(result);
		kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
		Object outcome;
		try {
			String url = HubUrls.INSTANCE.requireHttpsUrl(this.client.baseUrl);
			JSONObject payload = new JSONObject().put("confirm", "DELETE");
			okhttp3.Request.Builder builder = this.client.buildRequest(url.concat("/api/v1/users/me"));
			String json = payload.toString();
			builder.method("DELETE", okhttp3.RequestBody.create(json, this.client.jsonMediaType));
			okhttp3.Request request = builder.build();
			// execute blocks until the response arrives and throws on network errors, which the
			// outer catch records as the failure outcome.
			okhttp3.Response response = new okhttp3.internal.connection.RealCall(this.client.httpClient, request, false).execute();
			try {
				okhttp3.ResponseBody responseBody = response.body();
				String responseText;
				if (responseBody != null) {
					responseText = responseBody.string();
				} else {
					responseText = null;
				}
				// A missing body becomes an empty string, so the error parse gets a non-null
				// input; parsing "" throws, which sends it to the HTTP status message.
				if (responseText == null) {
					responseText = "";
				}
				if (!response.isSuccessful()) {
					// Prefer the server's error message, fall back to the HTTP status
					Object parsed;
					try {
						parsed = AiSyncClient.optNullableString("error", new JSONObject(responseText));
					} catch (Throwable parseError) {
						parsed = kotlin.ResultKt.createFailure(parseError);
					}
					// Example: a 500 response with an HTML body fails the JSON parse, so message
					// is null and the text becomes "Account deletion failed (HTTP 500).".
					String message = (String) (!(parsed instanceof kotlin.Result.Failure) ? parsed : null);
					throw new IllegalStateException(message == null
							? "Account deletion failed (HTTP " + response.code() + ")."
							: message);
				}
			} catch (Throwable failure) {
				// Close the response, keeping the original failure
				kotlin.io.CloseableKt.closeFinally(response, failure);
				// Rethrown after closing so the outer catch turns it into the failure outcome.
				throw failure;
			}
			// Success path: closes the response with no pending failure.
			kotlin.io.CloseableKt.closeFinally(response, null);
			outcome = kotlin.Unit.INSTANCE;
		} catch (Throwable error) {
			// Captured rather than propagated, so the caller receives every error as a value.
			outcome = kotlin.ResultKt.createFailure(error);
		}
        return app.functional.Results.box(outcome);
    }
}
